/*
 * Category tag belonging to a subject, listed in CircleSubject.category_tags.
 */
package com.seltanex.street.BigCircle.models;

import java.io.Serializable;

public class CircleTagSubjectCategory extends CircleTagBase implements Serializable{
    public CircleTagSubjectCategory(String id, String name, String name_py) {
        super(id, name, name_py);
    }
}
