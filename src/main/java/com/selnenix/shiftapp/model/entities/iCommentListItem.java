/*
 * Labels comment list items by an int type: a comment (1) or a deleted comment (2).
 */
package com.selnenix.shiftapp.model.entities;

public interface iCommentListItem {

    int getItemType();

    int TYPE_COMMENT = 1;
    int TYPE_DELETED_COMMENT = 2;

}
