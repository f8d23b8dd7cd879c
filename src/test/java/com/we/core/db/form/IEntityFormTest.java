/*
 * Tests the IEntityForm methods against an Item entity mapped to t_item and an ItemForm whose
 * annotated fields become conditions. The tests fix how column names are derived and how the
 * select column list is built. They also fix which values count as unset, how OR-connected
 * conditions are grouped, and when delete_mark=false is added.
 */
package com.we.core.db.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.we.core.db.form.support.Condition;

import java.lang.reflect.Field;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.junit.Test;
import org.nutz.lang.Mirror;

public class IEntityFormTest {

    @Table(name = "t_item")
    static class Item {
        @Id
        @Column(name = "id")
        private Long itemId;
        /**
         * With no name given, the camel-case field name becomes an underscore column: itemName
         * gives item_name.
         */
        @Column
        private String itemName;
        @Column(name = "price_cent")
        private long price;
        @Column(name = "delete_mark")
        private Boolean delete;
        /**
         * Without Column, note is left out of the select list and maps to an empty column name.
         */
        private String note;
    }

    static class ItemForm implements IEntityForm<Item> {
        @Condition(match = Condition.MatchType.LIKE)
        String itemName;
        @Condition(match = Condition.MatchType.GT, connect = Condition.ConnectType.OR)
        long price = -1;
        @Condition
        Boolean delete;
        /**
         * count has no Condition and exists only to check the emptiness rule for an int.
         */
        int count = -1;
    }

    /**
     * SubForm's entity type comes through ItemForm rather than as its own type argument, so
     * getEntityClass gives null.
     */
    static class SubForm extends ItemForm {
    }

    private static final String SELECT = " select item_id,item_name,price_cent,delete_mark from t_item";

    @Test
    public void toSqlGivesSelectWithFilledConditions() {
        ItemForm form = new ItemForm();
        form.itemName = "ab";
        form.price = 5;
        // The OR-connected price joins item_name inside parentheses, and delete_mark=false is
        // appended with AND because delete is null.
        assertEquals(SELECT + " WHERE (item_name LIKE '%ab%' OR price_cent>5) AND delete_mark=false", form.toSql());
        form.itemName = "";
        // The emptied name is dropped, but the parentheses stay around the single remaining OR
        // condition.
        assertEquals(SELECT + " WHERE (price_cent>5) AND delete_mark=false", form.toSql());
    }

    @Test
    public void getEntityClassReadsDirectTypeArgument() {
        assertEquals(Item.class, new ItemForm().getEntityClass());
        assertNull(new SubForm().getEntityClass());
    }

    @Test
    public void createSelectSqlListsAnnotatedColumns() {
        assertEquals(SELECT, new ItemForm().createSelectSql(Item.class));
    }

    @Test
    public void getColumnNameFollowsAnnotations() throws Exception {
        ItemForm form = new ItemForm();
        Mirror<Item> entity = Mirror.me(Item.class);
        assertEquals("item_id", form.getColumnName(Item.class.getDeclaredField("itemId")));
        assertEquals("item_name", form.getColumnName(entity, "itemName"));
        assertEquals("price_cent", form.getColumnName(entity, "price"));
        assertEquals("", form.getColumnName(entity, "note"));
        assertEquals("", form.getColumnName(entity, "missing"));
    }

    @Test
    public void resolveConditionAddsDeleteMarkUnlessDeleteIsSet() {
        ItemForm form = new ItemForm();
        assertEquals(" WHERE delete_mark=false", form.resolveCondition(Item.class).toString());
        form.itemName = "ab";
        // Zero counts as set, so price_cent>0 appears.
        form.price = 0;
        assertEquals(" WHERE (item_name LIKE '%ab%' OR price_cent>0) AND delete_mark=false", form.resolveCondition(Item.class).toString());
        form.price = -1;
        form.delete = true;
        // With price back at -1 the group shrinks to one condition without parentheses, and the
        // set delete value replaces the default false.
        assertEquals(" WHERE item_name LIKE '%ab%' AND delete_mark=true", form.resolveCondition(Item.class).toString());
    }

    @Test
    public void isFieldEmptyTreatsNegativeNullAndBlankAsUnset() throws Exception {
        ItemForm form = new ItemForm();
        Field count = ItemForm.class.getDeclaredField("count");
        Field price = ItemForm.class.getDeclaredField("price");
        Field itemName = ItemForm.class.getDeclaredField("itemName");
        assertTrue(form.isFieldEmpty(count));
        assertTrue(form.isFieldEmpty(price));
        assertTrue(form.isFieldEmpty(itemName));
        form.count = 0;
        form.price = 0;
        form.itemName = "";
        assertFalse(form.isFieldEmpty(count));
        assertFalse(form.isFieldEmpty(price));
        // Zero makes the numbers set, but an empty string still counts as unset.
        assertTrue(form.isFieldEmpty(itemName));
    }
}
