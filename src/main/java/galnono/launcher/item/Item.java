/*
 * Plain data holder for one list row; RecyclerViewAdapter reads it only through the getters.
 */
package galnono.launcher.item;

/**
 * A row of a list: a category of the bottom sheet (id, name, icon) or a downloaded file (name).
 * Gson writes the downloads list back to download.json, where the name is read under "name".
 */
public class Item {
    private int id;
    private String name;
    private int drawable;

    public Item(int id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }

    /**
     * Used for downloaded files: id and drawable stay 0, and the download row never reads the
     * icon.
     */
    public Item(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawable() {
        return drawable;
    }
}
