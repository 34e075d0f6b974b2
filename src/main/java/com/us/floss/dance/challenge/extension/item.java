package com.us.floss.dance.challenge.extension;

/**
 * One cross-promoted game: its name, the path of its image and the link a tap opens.
 */
public class item {
    private int id;
    private String name;
    private String path;
    private String link;

    public item(int id, String name, String path, String link) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }
}
