/*
 * Wraps a configurable message digest handler and stores each result as the digest string followed
 * by "$" and the algorithm name. Callers get a handler from createCredentialHandler, call mutate
 * to build the stored string, and later call matches with it. splitPwd breaks such a string into
 * salt size, iterations, digest and algorithm.
 */
package com.melnetix.encryption;

import java.security.NoSuchAlgorithmException;

import org.apache.catalina.realm.DigestCredentialHandlerBase;
import org.apache.catalina.realm.MessageDigestCredentialHandler;

/**
 * 首先指定选择的加密算法，利用对应的单向算法进行加密, 最终形成的字符串
 * 根据由默认的盐位数和迭代次数来控制的。
 */
public class DigestUtil {

    /**
     * Separates the algorithm name from the digest; matches and splitPwd both cut at its last
     * occurrence.
     */
    public static final String FILE_DIGEST_ALG_SUFFIX_FLAG = "$";
    // 摘要结果中没有 "$" 标志时添加的默认前缀
    public static final String FILE_DIGEST_ALG_DEFAULT_PREFIX_FLAG = "$1$";

    /**
     * Algorithm name that splitPwd reports for a string with no "$" at all.
     */
    public static final String FILE_DIGEST_ALG_NULL = "NONE";

    private DigestUtil() {
    }

    // Default salt length
    public static final int DEFAULT_SALT_LENGTH = 8;

    // Default iterations
    public static final int DEFAULT_ITERATIONS = 5;



    // 不使用加密算法时的处理
    private static final CredentialHandler nullCredentialHandler =
            new CredentialHandler() {

                @Override
                public boolean matches(String inputCredentials, String storedCredentials) {
                    return (inputCredentials != null && inputCredentials.equals(storedCredentials));
                }


                @Override
                public String mutate(String inputCredentials) {
                    return inputCredentials;
                }
            };

    /**
     * Unparsable text falls back to 0 salt and 1 iteration before the int overload clamps the
     * values; for example "abc" and "x" give an unsalted, single-pass digest.
     */
    private static CredentialHandler createCredentialHandler(String digestAlg, String saltLength, String iterations)
            throws NoSuchAlgorithmException {
        int saltLengthValue = 0;
        try {
            saltLengthValue = Integer.parseInt(saltLength);
        } catch (Exception e) {
            // Use default
        }

        int iterationsValue = 1;
        try {
            iterationsValue = Integer.parseInt(iterations);
        } catch (Exception e) {
            // Use default
        }

        return createCredentialHandler(digestAlg, saltLengthValue, iterationsValue);
    }

    /**
     * Public entry point, which always uses the default salt length and iteration count.
     */
    public static CredentialHandler createCredentialHandler(String digestAlg) throws NoSuchAlgorithmException {
        return createCredentialHandler(digestAlg, DEFAULT_SALT_LENGTH, DEFAULT_ITERATIONS);
    }

    private static CredentialHandler createCredentialHandler(String digestAlg, int saltLength, int iterations)
            throws NoSuchAlgorithmException {

        // A negative salt length becomes 0 and an iteration count below 1 becomes 1, so the digest
        // handler is never configured out of range.
        if (saltLength < 0) {
            saltLength = 0;
        }

        if (iterations < 1) {
            iterations = 1;
        }

        // The configured handler is captured by the returned wrapper and shared by every call on
        // it.
        DigestCredentialHandlerBase credentialHandler =
                new MessageDigestCredentialHandler();
        credentialHandler.setAlgorithm(digestAlg);
        credentialHandler.setSaltLength(saltLength);
        credentialHandler.setIterations(iterations);

        return new CredentialHandler() {

            @Override
            public boolean matches(String inputCredentials,
                                   String storedCredentials) {

                // Drops the trailing "$algorithm" suffix that mutate added, so the inner handler
                // sees only its own format; a null stored value throws here.
                final int lastIndexOfRes = storedCredentials.lastIndexOf(FILE_DIGEST_ALG_SUFFIX_FLAG);
                if (lastIndexOfRes != -1) {
                    storedCredentials = storedCredentials.substring(0, lastIndexOfRes);
                }


                return credentialHandler.matches(inputCredentials,
                        storedCredentials);
            }


            @Override
            public String mutate(String inputCredentials) {
                // The check below gives a result without "$" the leading shape splitPwd expects,
                // e.g. "ab12" becomes "$1$ab12".
                String digestResult = credentialHandler.mutate(inputCredentials);

                // 摘要结果中没有 "$" 标志时, 需要添加上默认前缀
                if (!digestResult.contains(FILE_DIGEST_ALG_SUFFIX_FLAG)) {
                    digestResult = FILE_DIGEST_ALG_DEFAULT_PREFIX_FLAG + digestResult;
                }

                // Appends the algorithm name, e.g. "$1$ab12" with SHA-512 becomes
                // "$1$ab12$SHA-512".
                digestResult += FILE_DIGEST_ALG_SUFFIX_FLAG + credentialHandler.getAlgorithm();
                return digestResult;
            }
        };
    }


    /**
     * 对"$1$140e11e937bbaf4f$SHA-1"字符串进行解析, 切割成字符串数组
     * @param storedCredentials 存储的密码字符串
     */
    public static String[] splitPwd(String storedCredentials) {
        // Result slots: 0 salt length, 1 iterations, 2 digest, 3 algorithm name.
        String[] pwdArray = new String[4];
        final int lastIndexOfRes = storedCredentials.lastIndexOf(FILE_DIGEST_ALG_SUFFIX_FLAG);

        // 说明是无加密算法, 明文存储
        if (lastIndexOfRes == -1) {
            pwdArray[0] = "0";
            pwdArray[1] = "0";
            pwdArray[2] = storedCredentials;
            pwdArray[3] = FILE_DIGEST_ALG_NULL;
            return pwdArray;
        }

        String digestAlg = storedCredentials.substring(lastIndexOfRes + 1);
        pwdArray[pwdArray.length - 1] = digestAlg;

        storedCredentials = storedCredentials.substring(0, lastIndexOfRes);

        // For the javadoc sample, the part before "$SHA-1" splits into "", "1" and the digest, so
        // slot 0 becomes 0/2 = 0 and the result is 0, 1, digest, SHA-1; a 16-character first
        // segment would give 8. Any other segment count keeps only the first segment as the
        // digest.
        final String[] oldPwdDigestStyle = storedCredentials.split("\\$");
        if (oldPwdDigestStyle.length == 3) {
            oldPwdDigestStyle[0] = Integer.toString(oldPwdDigestStyle[0].length() / 2);
            System.arraycopy(oldPwdDigestStyle, 0, pwdArray, 0, 3);
        } else {
            // 没有设置盐值与迭代次数
            pwdArray[0] = "0";
            pwdArray[1] = "0";
            // 切割后的第一个为加密的密码
            pwdArray[2] = oldPwdDigestStyle[0];
        }

        return pwdArray;
    }

    /**
     * Demonstration: prints a SHA-512 stored string built with the default salt and iterations,
     * then whether matches accepts the same input against it.
     */
    public static void main(String args[]) throws NoSuchAlgorithmException {
        CredentialHandler credentialHandler = DigestUtil.createCredentialHandler("SHA-512");
        String pass = credentialHandler.mutate("aaa.com");
        System.out.println(pass);
        boolean b = credentialHandler.matches("aaa.com", pass);
        System.out.println(b);
    }
}
