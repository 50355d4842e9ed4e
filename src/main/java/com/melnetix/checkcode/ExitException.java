/*
 * Security exception that carries a System.exit status code and names that code in its message.
 */
package com.melnetix.checkcode;

public class ExitException extends SecurityException {
    private static final long serialVersionUID = 1L;
    public final int status;

    public ExitException(int status) {
        super("found System.exit(" + status + ") !");
        this.status = status;
    }
}
