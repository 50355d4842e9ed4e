/*
 * Builds JMX ObjectNames in the monitor domain. Each name has a name key for the monitored item
 * and a group key for its category, covering JVM subsystems, HTTP and AJP connectors, connection
 * pools, web applications, servlets and EJB beans. Every method catches
 * MalformedObjectNameException, logs a warning without the cause and returns null, so callers must
 * check for null. Arguments are concatenated as they are, so an unquoted value containing a comma,
 * equals sign, colon or quote makes construction fail.
 */
package com.melnetix.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameGenerater {

    private static Logger logger = Logger.getLogger(ObjectNameGenerater.class.getName());

    public static ObjectName obtainCompName(){
        try {
            // This is a constant, well-formed name, so the method returns it rather than null. The
            // thread, runtime, memory, operating-system and stateful-cache methods follow the same
            // pattern.
            return new ObjectName("monitor:name=compilation-system,group=jvm");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainGcName(String gcName){
        try {
            // For example, gcName "Copy" gives monitor:name=garbage-collectors/Copy,group=jvm.
            // Spaces are allowed in this unquoted value, but a comma or colon makes the method
            // return null.
            return new ObjectName("monitor:name=garbage-collectors/" + gcName + ",group=jvm");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainThreadName(){
        try {
            return new ObjectName("monitor:name=thread-system,group=jvm");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainRuntimeName(){
        try {
            return new ObjectName("monitor:name=runtime,group=jvm");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainMemoryName(){
        try {
            return new ObjectName("monitor:name=memory,group=jvm");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainOSName(){
        try {
            return new ObjectName("monitor:name=operating-system,group=jvm");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainHttpName(String block,String addr,String port){
        try {
            String nameStr = "";
            if(addr!=null){
                nameStr = "monitor:name=\"http-" + block +"-" + addr + "-" +port + "\",group=http-connector";
            }else{
                // A null addr drops that segment, giving for example "http-web-8080". A null block
                // or port is concatenated as the text null.
                nameStr = "monitor:name=\"http-" + block +"-" + port + "\",group=http-connector";
            }

            return new ObjectName(nameStr);
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainAjpName(String block,String addr,String port){
        try {
            String nameStr = "";
            if(addr!=null){
                // Same layout as obtainHttpName, but with the ajp prefix and the ajp-connector
                // group.
                nameStr = "monitor:name=\"ajp-" + block +"-" + addr + "-" +port + "\",group=ajp-connector";
            }else{
                nameStr = "monitor:name=\"ajp-" + block +"-" + port + "\",group=ajp-connector";
            }
            return new ObjectName(nameStr);
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainSourceName(String poolName){
        try {
            // For example, poolName "orders" gives
            // monitor:name=jdbc-connection-pool/orders,group=jdbc-connection-pool.
            return new ObjectName("monitor:name=jdbc-connection-pool/" + poolName + ",group=jdbc-connection-pool");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainApplicationName(String appName){
        // Null input returns null at once, without the warning that the malformed-name path logs.
        if(appName==null){
            return null;
        }
        try {
            return new ObjectName("monitor:name=" + appName + ",group=web-container");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainServletName(String appName,String servletName) {
        if(appName == null || servletName == null){
            return null;
        }
        try {
            // For example, appName "shop" and servletName "Dispatcher" give
            // monitor:name=shop/servlet/Dispatcher,group=web-container.
            return new ObjectName("monitor:name=" + appName + "/servlet"
                    + "/" + servletName + ",group=web-container");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainBeanName(String beanName){
        try {
            return new ObjectName("monitor:name=" + beanName + ",group=ejb-container");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainBeanMethodName(String beanName,String methodName){
        // methodName must be non-null. Brackets, parentheses and commas all become '!', so
        // "run(java.lang.String,int)" becomes "run!java.lang.String!int!". An unescaped comma
        // would otherwise be read as a key separator and fail parsing.
        methodName = methodName.replace("[", "!");
        methodName = methodName.replace("]", "!");
        //方法名有带()的，需要做处理，不然获取不到数据
        methodName = methodName.replace("(", "!");
        methodName = methodName.replace(")", "!");
        methodName = methodName.replace(",", "!");

        try {
            // For example, beanName "Cart" with that method gives
            // monitor:name=Cart/run!java.lang.String!int!,group=ejb-container.
            return new ObjectName("monitor:name=" + beanName + "/"
                    + methodName + ",group=ejb-container"  );
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }

    public static ObjectName obtainCacheName(){
        try {
            return new ObjectName("monitor:name=stateful,group=ejb-container");
        } catch (MalformedObjectNameException e) {
            logger.log(Level.WARNING, "object name is error");
        }
        return null;
    }
}
