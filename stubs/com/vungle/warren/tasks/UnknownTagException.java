// Stand-in for Vungle: thrown for a job tag that no job runner answers to.
package com.vungle.warren.tasks;

public class UnknownTagException extends Exception {

    public UnknownTagException(String message) {
        super(message);
    }
}
