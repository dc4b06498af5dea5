package com.quamero.newstoon.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One news item of the day: title, description, category, image (a path on the news host),
 * "did you know" facts (two shown) and the difficult words of the title, which the news screen
 * highlights and reads aloud.
 */
public class News implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("did_you_knows")
    @Expose
    private List<String> didYouKnows = new ArrayList<>();
    @SerializedName("difficult_words")
    @Expose
    private ArrayList<String> difficultWords = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getDidYouKnows() {
        return didYouKnows;
    }

    public void setDidYouKnows(List<String> didYouKnows) {
        this.didYouKnows = didYouKnows;
    }

    public ArrayList<String> getDifficultWords() {
        return difficultWords;
    }

    public void setDifficultWords(ArrayList<String> difficultWords) {
        this.difficultWords = difficultWords;
    }
}
