/*
 * Serializable comment block: a total count plus separate top and bottom CommentModel lists.
 */
package com.seltanex.street.BigCircle.models;

import com.seltanex.street.models.CommentModel;

import java.io.Serializable;
import java.util.List;

public class BigCircleComments implements Serializable {
    public int count;
    public List<CommentModel> top;
    public List<CommentModel> bottom;
}
