/*
 * Keeps a JVM-wide registry of cleanup tasks keyed by id; recordForGC adds one, replacing any
 * earlier task under the same id, and cleanTask runs it on demand.
 */
package com.melnetix.common;

import java.util.concurrent.ConcurrentHashMap;

public class CleanerOnGC {

    private static ConcurrentHashMap<Long,Runnable> gcTasks = new ConcurrentHashMap<>();

    private CleanerOnGC(){}

    public static void recordForGC(Long taskId,Runnable gcTask){
        gcTasks.put(taskId,gcTask);
    }

    public static void cleanTask(long taskId){

        // Removing before running means that if two threads call this for one id, only the one
        // that gets the task runs it.
        Runnable gcTask = gcTasks.remove(taskId);
        if(gcTask!=null){
            gcTask.run();
        }
    }

}
