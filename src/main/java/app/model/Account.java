package app.model;

import java.io.Serializable;

/**
 * A category of the catalogue as stored in tbl_category. It travels as the "category" intent extra,
 * so it is Serializable.
 */
public class Account implements Serializable {

    /**
     * No serialVersionUID is declared, so changing these fields changes the serialized form's
     * computed id.
     */
    private int id;
    private String name;
    private String image;
    /**
     * Zero until set; nothing in this class compares or orders by it.
     */
    private long lastModified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
