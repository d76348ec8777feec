/*
 * Row of the poi category lookup table, linking a poi id to a poi category id with a rank. All
 * fields are nullable wrappers, and id is filled from the insert row id by the DAO.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_poi_category".
 */
public class GuidePoiCategoryLookup {
    private Long id;
    private Long poiId;
    /**
     * Stored in the column poicategory_id.
     */
    private Long poiCategoryId;
    /**
     * Integer, bound as a long and read back with getInt.
     */
    private Integer rank;

    public GuidePoiCategoryLookup() {
    }

    public GuidePoiCategoryLookup(Long id, Long poiId, Long poiCategoryId, Integer rank) {
        this.id = id;
        this.poiId = poiId;
        this.poiCategoryId = poiCategoryId;
        this.rank = rank;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public Long getPoiCategoryId() {
        return poiCategoryId;
    }

    public void setPoiCategoryId(Long poiCategoryId) {
        this.poiCategoryId = poiCategoryId;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
