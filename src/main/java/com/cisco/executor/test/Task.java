package com.cisco.executor.test;

/**
 * This is a simple Runnable implementation that prints itself ten times,
 * sleeping a random interval between prints.
 */

class Task implements Runnable {

    String id = "garbage";
    int waitTime = 0;

    public Task(String ident) {
        id = ident;
        // Math.round of a value in [0.0, 10.0] gives 0 to 10, so each sleep below lasts 0 to 100
        // ms.
        waitTime = (int) (Math.round(Math.random() *10.0));
    }

    public void run() {
        try {
            for (int i = 0; i < 10; i++) {
                System.out.println("Task:run(): executing "+this+" sleep time =" + waitTime);
                Thread.sleep(waitTime * 10);
            } }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String toString() {
        return "Task-"+id;
    }

}
