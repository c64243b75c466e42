package app;

import java.io.Serializable;

/**
 * A request a job carries in its extras bundle, so it is Serializable.
 */
public interface Request extends Serializable {
    /**
     * The tag compared against JobTagProvider.getTags to decide whether its job runs.
     */
    String getTag();
}
