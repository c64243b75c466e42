package app.model;

import java.util.ArrayList;

/**
 * A channel of the catalogue with its stream links, as LiveTvDatabase stores them.
 */
public class ChannelCategory {

    private int id;
    private int categoryId;
    private String image;
    private String name;
    private String eventName;
    /**
     * label has no constructor argument and stays null until setLabel is called.
     */
    private String label;
    /**
     * The no-argument constructor leaves this null.
     */
    private ArrayList<Channel> channels;

    public ChannelCategory() {
    }

    /**
     * The list is stored, not copied, so later changes to it show through getChannels.
     */
    public ChannelCategory(int id, int categoryId, String image, String name, ArrayList<Channel> channels, String eventName) {
        this.id = id;
        this.categoryId = categoryId;
        this.image = image;
        this.name = name;
        this.channels = channels;
        this.eventName = eventName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * No setter: the category id is fixed by the six-argument constructor, and stays 0 after the
     * empty one.
     */
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * The image path of the channel.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The channel name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The event name stored with featured channels.
     */
    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }
}
