/*
 * Row of ASSET: lectureId points to its lecture, and assetType is the key that
 * LectureFragmentFactory uses to choose the lecture's fragment.
 */
package com.veltaren.android.dao.model;

/**
 * Entity mapped to table ASSET.
 */
public class Asset extends Entity {
    Long lectureId;
    String assetType;
    String articleBodyHTML;

    public String getAssetType() {
        return assetType;
    }

    public String getArticleBodyHTML() {
        return articleBodyHTML;
    }

    public void setLectureId(Long lectureId) {
        this.lectureId = lectureId;
    }
}
