/*
 * Turns a job tag into its runner, or throws UnknownTagException.
 */
package app.job;

import com.vungle.warren.tasks.UnknownTagException;

public interface JobCreator {
    JobRunner create(String tag) throws UnknownTagException;
}
