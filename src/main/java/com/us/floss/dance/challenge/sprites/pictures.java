package com.us.floss.dance.challenge.sprites;

import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * One video row of the server's "videos": likes are its laugh votes, dislikes its lose votes, CC
 * the video's path and CCLink its license.
 */
public class pictures {
    private String key;
    private ITextureRegion texture;
    private int likes;
    private int dislikes;
    private String author;
    private String CC;
    private String CCLink;
    private String name;
    private int idP;

    public pictures(String key, ITextureRegion texture, int likes, int dislikes, String author,
                    String CC, String CCLink, String name, int idP) {
        this.key = key;
        this.texture = texture;
        this.likes = likes;
        this.dislikes = dislikes;
        this.author = author;
        this.CC = CC;
        this.CCLink = CCLink;
        this.name = name;
        this.idP = idP;
    }

    public String getKey() {
        return key;
    }

    public ITextureRegion getTexture() {
        return texture;
    }

    public int getLikes() {
        return likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public String getAuthor() {
        return author;
    }

    public String getCC() {
        return CC;
    }

    public String getCCLink() {
        return CCLink;
    }

    public String getName() {
        return name;
    }

    public int getIdP() {
        return idP;
    }

    /**
     * The key of the game's list of videos, which is ordered by idP.
     */
    public int getIdQ() {
        return idP;
    }

    /**
     * The dislikes' share of all votes, in percent; 0 while there are no votes.
     */
    public float getPercentage1() {
        return likes + dislikes == 0 ? 0 : dislikes * 100f / (likes + dislikes);
    }

    /**
     * The likes' share of all votes, in percent; 0 while there are no votes.
     */
    public float getPercentage2() {
        return likes + dislikes == 0 ? 0 : likes * 100f / (likes + dislikes);
    }

    public void incrementOp1_votes() {
        dislikes++;
    }

    public void incrementOp2_votes() {
        likes++;
    }
}
