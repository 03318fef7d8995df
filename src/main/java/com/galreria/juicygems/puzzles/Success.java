package com.galreria.juicygems.puzzles;

import java.util.List;
import java.util.Map;

/**
 * Retrofit (Gson) body of a {"success": [...]} reply. The same type serves packs and hints, so
 * each entry is kept as its flat key/value pairs (Gson reads numbers into strings here), e.g.
 * a hint entry's "code" and "hint".
 */
public class Success {

    private List<Map<String, String>> success;

}
