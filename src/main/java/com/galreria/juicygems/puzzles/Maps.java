package com.galreria.juicygems.puzzles;

/**
 * One puzzle map of a pack as the server's getPackMapsAndroid reply lists it; xml is the TMX
 * document of the map.
 */
public class Maps {

    private int id;
    private String name;
    private String description;
    private String difficulty;
    private String xml;
    private String created_at;
    private String updated_at;
    private String deleted_at;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setDifficulty(String difficulty) { this.difficulty = difficulty; }
    public String getXML() { return xml; }
    public void setXML(String xml) { this.xml = xml; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public void setUpdated_at(String updated_at) { this.updated_at = updated_at; }
    public void setDeleted_at(String deleted_at) { this.deleted_at = deleted_at; }
}
