package app;

import java.util.Collection;

/**
 * Lists the request tags that are still wanted; a RequestJob runs only for these.
 */
public interface JobTagProvider {
    /**
     * Empty means no RequestJob runs, since only listed tags are wanted.
     */
    Collection<String> getTags();
}
