/*
 * Comment that can be replied to only when from_editor is set, and that never counts as a like,
 * whatever its type.
 */
package com.seltanex.street.models;

public class EditorReviewModel extends CommentModel {
    public boolean from_editor;

    public EditorReviewModel() {
    }

    @Override
    public boolean getRepliable() {
        return from_editor;
    }

    @Override
    public boolean isTypeLike() {
        return false;
    }
}
