/*
 * Holds one pack entry's fields: id, name, price and pack_type have getters and setters, while the
 * three timestamp strings can be set but not read back.
 */
package com.galreria.juicygems.puzzles;

/**
 * One pack of puzzle maps as the server's getPacks / getUserPacks replies list it.
 */
public class Packs {

    private int id;
    private String name;
    private int price;
    private String created_at;
    private String updated_at;
    private String deleted_at;
    /**
     * Kept as the reply's text; nothing here checks or maps its value, so callers compare it as a
     * string.
     */
    private String pack_type;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public void setUpdated_at(String updated_at) { this.updated_at = updated_at; }
    public void setDeleted_at(String deleted_at) { this.deleted_at = deleted_at; }
    public String getPack_type() { return pack_type; }
    public void setPack_type(String pack_type) { this.pack_type = pack_type; }
}
