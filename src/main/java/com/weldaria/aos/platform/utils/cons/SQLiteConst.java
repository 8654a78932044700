package com.weldaria.aos.platform.utils.cons;

/**
 * The comparisons BaseDAO puts after the first selection key, by condition 0..8.
 */
public class SQLiteConst {

    public static final String[] SELECT_CONDITION = {
            "=?", "<>?", ">?", ">=?", "<?", "<=?", " LIKE ?", " GLOB ?", " IS ?"
    };
}
