/*
 * Holds a list of editor review entries in its public list field.
 */
package com.seltanex.street.models;

import java.util.List;

public class EditorReviewModels {
    public List<EditorReviewModel> list;
    public EditorReviewModels() {
    }
}
