/*
 * Thrown for failed JNDI name lookups; a NameNotFoundException that carries only an explanation
 * message.
 */
package com.melnetix.jndi.exception;

import javax.naming.NameNotFoundException;

public class MelnetixJndiException extends NameNotFoundException {
    private static final long serialVersionUID = 1L;
    public MelnetixJndiException(String explanation) {
        super(explanation);
    }
}
