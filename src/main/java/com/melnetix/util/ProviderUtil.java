/*
 * Loads the BouncyCastle JCE provider once, in the static initializer, and hands that one instance
 * out through getBCProvider. A jar path read from a system property is tried first in a separate
 * loader, then this class's own loader. If every attempt fails, class initialization throws.
 */
package com.melnetix.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;

public class ProviderUtil {
    private static final String TONGTECH_BC_JAR_PATH = "TONGTECH_BC_JAR_PATH";
    private static Provider provider;
    private static final String providerClass = "org.bouncycastle.jce.provider.BouncyCastleProvider";
    private ProviderUtil(){}
    static {
        List<Throwable> ts = new ArrayList<Throwable>();
        List<ClassLoader> loaderList = new ArrayList<ClassLoader>();
        try {
            // An unset property makes new File(null) throw; the catch records it so the fallback
            // loader is still tried.
            String bcJarPath = System.getProperty(TONGTECH_BC_JAR_PATH);
            File bcJar = new File(bcJarPath);
            URL bcUrl = bcJar.toURI().toURL();
            // The null parent sends lookups to the bootstrap loader only, so the provider classes
            // come from that jar rather than the application class path.
            URLClassLoader loader = new URLClassLoader(new URL[]{bcUrl},null);
            loaderList.add(loader);
        } catch (Throwable t) {
            ts.add(t);
        }
        loaderList.add(ProviderUtil.class.getClassLoader());
        for (ClassLoader loader: loaderList) {
            try {
                // 类加载或实例化可能失败，异常收集后尝试下一个加载器
                // 参数 true 表示需要初始化，静态块在此运行，其错误可在catch中获得
                Class<?> bcClass = Class.forName(providerClass, true, loader);
                provider = (Provider) bcClass.newInstance();
            } catch (Throwable t) {
                ts.add(t);
                continue;
            }
            // The first loader that both loads and instantiates the class wins.
            break;
        }

        if (provider == null) {
            for (Throwable t: ts) {
                t.printStackTrace();
            }
            // Thrown from a static initializer, this makes the first use of ProviderUtil fail with
            // ExceptionInInitializerError.
            throw new IllegalStateException("failed to init BouncyCastleProvider");
        }
    }
    public static Provider getBCProvider(){
        return provider;
    }
}
