/*
 * Builds SQL strings for points of interest in one category by joining guidebook_poi as T with
 * guidebook_poi_category. Every variant ends with appendOrder, which sorts by name when
 * alphabetical is set. Otherwise it sorts by category rank if that column exists, or else by the
 * POI's own rank. getQuery returns only the join, filter and order, so the caller must put its own
 * select and from clause in front; getFullQuery and getThumbnailsExistQuery add that prefix
 * themselves. The search query leaves the category as a ? parameter for the caller to bind.
 */
package com.sydato.persistence

import com.sydato.util.LocaleUtil

class PoiQuery(
        val category: String,
        private val alphabetical: Boolean,
        private val poiCategoryRankExists: Boolean) {

    private fun appendOrder(builder: StringBuilder, search: Boolean = false): StringBuilder {
        if (this.alphabetical) {
            builder.append(" order by T.name")
        } else {
            // The search query joins guidebook_poi_category without the C alias, so the full table
            // name is needed here. For example, when alphabetical is false, the rank column exists
            // and search is true, the result is " order by guidebook_poi_category.rank".
            if (search) {
                val sortBy = if (this.poiCategoryRankExists)
                    "guidebook_poi_category.rank"
                else
                    "T.rank"
                builder.append(" order by ").append(sortBy)
            } else {
                val sortBy = if (this.poiCategoryRankExists) "C.rank" else "T.rank"
                builder.append(" order by ").append(sortBy)
            }
        }
        return builder
    }

    private fun getQueryBody(): StringBuilder {
        // Starts with a comma, so it only parses after a from clause that names guidebook_poi as
        // T.
        return StringBuilder(", guidebook_poi_category as C where C.poicategory_id =")
                .append(this.category)
                .append(" and C.poi_id = T.id")
    }

    private fun prependHeader(builder: StringBuilder): StringBuilder {
        return StringBuilder("select T.id, T.name, T.label, T.description, T.thumbnail, T.addToDo from guidebook_poi as T").append(builder)
    }

    fun getFullQuery() = this.prependHeader(this.appendOrder(this.getQueryBody())).toString()

    fun getQuery() = this.appendOrder(this.getQueryBody()).toString()

    fun getSearchQuery(searchTerm: String): String {
        // Quotes are doubled so the term stays inside its SQL string literal
        val escapedTerm = searchTerm.replace("'", "''")
        val builder = StringBuilder()
        builder.append("SELECT search_meta.obj_id as id, snippet(search) as snippet, search.title as name, search.label as label, T.thumbnail as thumbnail, T.addToDo as addToDo, T.rank as rank\n")
        builder.append("FROM guidebook_poi as T, search\n")
        builder.append("INNER JOIN search_meta ON search.rowid=search_meta.rowid\n")
        builder.append("INNER JOIN guidebook_poi_category ON T.id = guidebook_poi_category.poi_id\n")
        builder.append("WHERE T.id = search_meta.obj_id\n")

        if (LocaleUtil.isKoreanOrJapaneseOrChinese(searchTerm)) {
            // CJK terms are matched by case-insensitive substring instead of full-text MATCH
            builder.append("AND (")

            builder.append("INSTR(lower(search.description), lower('" + escapedTerm + "')) > 0\n")
            builder.append("OR INSTR(lower(search.title), lower('" + escapedTerm + "')) > 0\n")
            builder.append("OR INSTR(lower(search.label), lower('" + escapedTerm + "')) > 0\n")
            builder.append("OR INSTR(lower(search.locations), lower('" + escapedTerm + "')) > 0\n")
            builder.append("OR INSTR(lower(search.category), lower('" + escapedTerm + "')) > 0\n")
            builder.append("OR INSTR(lower(search.track), lower('" + escapedTerm + "')) > 0")

            builder.append(")\n")
        } else {
            // The trailing star makes this a prefix match, so the term caf becomes MATCH 'caf*'
            // and finds words starting with caf.
            builder.append("AND search.search MATCH '" + escapedTerm + "*'\n")
        }

        builder.append("AND search_meta.type='poi'\n")
        builder.append("AND guidebook_poi_category.poicategory_id=?\n")
        this.appendOrder(builder, true)

        return builder.toString()
    }

    /**
     * Yields at most one row, and coalesce makes null thumbnails count as empty.
     */
    fun getThumbnailsExistQuery() =
        StringBuilder("select T.thumbnail from guidebook_poi as T").append(this.getQueryBody()).
                append(" and coalesce(T.thumbnail, '') <> '' limit 1").toString()


}
