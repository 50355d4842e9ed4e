/*
 * Copies bean-style properties between objects and maps by reflection over public methods. Reading
 * an object calls each public no-argument getter, and each boolean is-method, and keys the result
 * by a property name in one of two naming styles. Writing turns each map key into a setter name
 * under one of three styles. It then invokes every public one-argument void method with that name,
 * passing the map value. Failures are printed or ignored one property at a time, so a partial copy
 * still returns normally.
 */
package com.melnetix.common;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ObjectTool {

    /**
     * In the xx-yy style names are hyphenated lower case ("max-threads"). XxYy is the accessor
     * name without its prefix ("MaxThreads"), and xxYy is lower camel case ("maxThreads"). Only
     * the map-to-object methods use xxYy.
     */
    private static final String TYPE_xxyy = "xx-yy";
    private static final String TYPE_XxYy = "XxYy";
    private static final String TYPE_xxYy = "xxYy";

    public static Map<String,Object> convertObjectPropertiesToMap(Object object){
        return convertObjectInner(object,TYPE_xxyy);
    }

    public static Map<String,Object> convertObjectPropertiesToJmxMap(Object object){
        return convertObjectInner(object,TYPE_XxYy);
    }

    private static Map<String,Object> convertObjectInner(Object object, String type){

        Map<String,Object> result = new HashMap<>();
        Method[] methods = object.getClass().getMethods();

        for (Method method:methods) {
            String methodName = method.getName();
            //基本都getter方式实现
            if(methodName.startsWith("get") &&
                    !methodName.equals("getClass") && method.getParameterTypes().length == 0){
                String propertyName = null;
                if(TYPE_xxyy.equals(type)){
                    // For example, getMaxThreads gives "maxThreads" and then "max-threads". getURL
                    // gives "uRL" and then "u-r-l", because every capital gets its own hyphen.
                    propertyName = methodName.substring(3,4).toLowerCase()+ methodName.substring(4);
                    propertyName = converObjectProperty(propertyName);
                }
                else if(TYPE_XxYy.equals(type)){
                    propertyName = methodName.substring(3);
                }
                try {
                    Object value = method.invoke(object);
                    // Keys can collide; getEnabled and isEnabled both map to "enabled". The later
                    // put wins, and getMethods returns methods in no defined order.
                    result.put(propertyName,value);
                }catch (Exception e) {
                    // A getter that throws is printed and skipped, and the remaining properties
                    // are still collected.
                    e.printStackTrace();
                }
            }//boolean型也会以is方式实现
            else if(methodName.startsWith("is") && method.getParameterTypes().length == 0 &&
                    (Boolean.class.equals(method.getReturnType()) || boolean.class.equals(method.getReturnType())) ){
                String propertyName = null;
                if(TYPE_xxyy.equals(type)){
                    // For example, isEnabled gives "enabled". Only is-methods that return boolean
                    // or Boolean reach this branch.
                    propertyName = methodName.substring(2,3).toLowerCase()+ methodName.substring(3);
                    propertyName = converObjectProperty(propertyName);
                }
                else if(TYPE_XxYy.equals(type)){
                    propertyName = methodName.substring(2);
                }
                try {
                    Object value = method.invoke(object);
                    result.put(propertyName,value);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Puts a hyphen before each upper-case letter and lowers that letter, so "maxPoolSize" becomes
     * "max-pool-size".
     */
    private static String converObjectProperty(String name){
        StringBuffer result = new StringBuffer("");
        char[] chars = name.toCharArray();
        for (char ch : chars) {
            if (Character.isUpperCase(ch)) {
                result.append("-");
                result.append(Character.toLowerCase(ch));
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    public static void convertMapToObjectProperties(Map<String,Object> map, Object object){
        convertMapInner(map,object,TYPE_xxyy);
    }

    public static void convertJmxPartMapToObjectProperties(Map<String,Object> map, Object object){
        convertMapInner(map,object,TYPE_XxYy);
    }

    public static void convertJmxMapToObjectProperties(Map<String,Object> map, Object object){
        convertMapInner(map,object,TYPE_xxYy);
    }

    private static void convertMapInner(Map<String,Object> map, Object object,String type){
        for(String key : map.keySet()){
            Object value = map.get(key);
            String methodName = null;
            if(TYPE_xxyy.equals(type)){
                StringBuilder sb = new StringBuilder("");
                char[] chars = key.toCharArray();
                // interval marks a dropped hyphen, and the next lower-case letter is upper-cased.
                // So "max-pool-size" becomes "maxPoolSize" and the setter name "setMaxPoolSize".
                boolean interval = false;
                for (char c : chars) {
                    if(c == '-'){
                        interval = true;
                        continue;
                    }
                    if(Character.isLowerCase(c)){
                        if(interval){
                            interval = false;
                            c = Character.toUpperCase(c);
                        }
                    }
                    sb.append(c);
                }
                methodName = "set"+sb.substring(0,1).toUpperCase()+sb.substring(1);
            }
            else if(TYPE_XxYy.equals(type)){
                // The key is used as it is, so "MaxThreads" gives "setMaxThreads".
                methodName = "set"+key;
            } else if(TYPE_xxYy.equals(type)){
                // Only the first letter is raised, so "maxThreads" gives "setMaxThreads".
                key = key.substring(0,1).toUpperCase()+key.substring(1);
                methodName = "set"+key;
            }
            Method[] methods = object.getClass().getMethods();
            for (Method method:methods) {
                // Every public one-argument void method with the name is tried, so all overloads
                // receive the value. An overload whose parameter type does not fit throws, and
                // that exception is ignored. A key with no matching setter is skipped the same
                // way.
                if(method.getParameterTypes().length==1 && void.class.equals(method.getReturnType())){
                    if(method.getName().equals(methodName)){
                        try {
                            method.invoke(object, value);
                        } catch (Exception e) {
                            //不处理
                        }
                    }
                }
            }
        }
    }
}
