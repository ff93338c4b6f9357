package com.veltaren.android.dao.model;

import java.io.Serializable;

/** An entity keyed by its Long id, stored in column _id. */
public abstract class Entity implements Serializable {
    /**
     * Null until the entity is first inserted, then the SQLite row id.
     */
    Long id;

    public Long getId() {
        return id;
    }
}
