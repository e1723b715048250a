/*
 * Exercises a DAO subclass written as an application would, one that publishes the protected
 * finders, paging, update-by-filter and remove-by-filter methods through public wrappers. Each
 * test opens its own connection and empties Item first, so the counts it asserts start from zero.
 * Tag maps fields to differently named columns, checking that updates translate field names. A
 * Recorder registered on the shared listener manager collects the events that one series of DAO
 * calls produces, in order.
 */
package com.cynoro.util.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.cynoro.util.TestDatabase;
import com.cynoro.util.dao.query.*;
import com.cynoro.util.exceptions.DuplicateInstanceException;
import com.cynoro.util.exceptions.InstanceNotFoundException;
import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.utils.ChunkTO;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A plain entity stored, queried and listened to on PostgreSQL. */
public class GenericDAOTest {

    @Table(name = "Item")
    public static class Item {
        @Id
        @Column(name = "itemId", type = Types.BIGINT)
        private Long itemId;
        @Column(name = "name", type = Types.VARCHAR)
        private String name;
        @Column(name = "price", type = Types.INTEGER)
        private Integer price;

        public Item() {
        }

        Item(String name, Integer price) {
            this.name = name;
            this.price = price;
        }
    }

    /** Fields named apart from their columns. */
    @Table(name = "Tag")
    public static class Tag {
        @Id
        @Column(name = "tagId", type = Types.BIGINT)
        private Long id;
        @Column(name = "label", type = Types.VARCHAR)
        private String text;

        public Tag() {
        }
    }

    /**
     * The attribute passed to updateByFilter is the field name text, which must be mapped to the
     * column label.
     */
    public static class TagDAO extends StandardSQLGenericDAO<Long, Tag> {
        public TagDAO() {
            super(Tag.class);
        }

        public void setText(Connection c, String text, QueryFilter filter) throws Exception {
            updateByFilter(c, "text", text, filter);
        }
    }

    /** A DAO subclass as an application writes it, publishing the protected queries it needs. */
    public static class ItemDAO extends StandardSQLGenericDAO<Long, Item> {
        public ItemDAO() {
            super(Item.class);
        }

        public List<String> names(Connection c, QueryFilter filter, QueryPortion portion, QuerySortBy... sort)
                throws InternalErrorException {
            // An empty varargs sort is passed as null rather than as an empty list.
            return names(findByCriteria(c, new QueryCriteria(filter, sort.length == 0 ? null : Arrays.asList(sort), portion)));
        }

        public ChunkTO<Item> page(Connection c, int startIndex, int count) throws InternalErrorException {
            // Pages through all items by price ascending; startIndex counts from 1, as the queries
            // test shows.
            return find(c, "price", true, startIndex, count);
        }

        public List<String> byAttr(Connection c, String attr, Object value) throws InternalErrorException {
            return names(findByAttrName(c, attr, value));
        }

        public List<String> byAttrIn(Connection c, String attr, Collection<Object> values) throws InternalErrorException {
            return names(findByAttrNameCollection(c, attr, values));
        }

        public void setPrice(Connection c, int price, QueryFilter filter) throws Exception {
            updateByFilter(c, "price", price, filter);
        }

        public void removeWhere(Connection c, QueryFilter filter) throws Exception {
            removeByFilter(c, filter);
        }

        static List<String> names(Collection<Item> items) {
            // Null names become "-" so the natural-order sort does not throw, and sorting makes
            // the lists independent of query order.
            return items.stream().map(i -> i.name == null ? "-" : i.name).sorted().collect(Collectors.toList());
        }
    }

    /** Records every event the DAOs report; it stays registered for the other tests too. */
    static class Recorder implements SQLGenericDAOListener<Object, Object> {
        final List<String> events = new ArrayList<String>();

        static String name(Object t) {
            // Anything not an Item, such as an id, is shown through String.valueOf.
            return t instanceof Item ? ((Item) t).name : String.valueOf(t);
        }

        public void notifyCreate(Object t) { events.add("create " + name(t)); }
        public void notifyUpdate(Object id) { events.add("update " + id); }
        /**
         * Only the count is recorded, so the expected event does not depend on id values or their
         * order.
         */
        public void notifyUpdateByQuery(Collection<Object> ids) { events.add("updateByQuery " + ids.size()); }
        public void notifyRemove(Object id) { events.add("remove " + id); }
        public void notifyRemoveAll() { events.add("removeAll"); }
        public void notifyRemoveByQuery(Collection<Object> ts) {
            // This event carries the removed entities, shown here by name.
            events.add("removeByQuery " + ts.stream().map(Recorder::name).collect(Collectors.toList()));
        }
    }

    private final ItemDAO dao = new ItemDAO();
    private Connection connection;

    @BeforeAll
    static void createTable() throws Exception {
        TestDatabase.execute("CREATE TABLE Item (itemId BIGINT PRIMARY KEY, name VARCHAR, price INTEGER)",
                "CREATE SEQUENCE Item_seq", "CREATE TABLE Tag (tagId BIGINT PRIMARY KEY, label VARCHAR)", "CREATE SEQUENCE Tag_seq");
    }

    @BeforeEach
    void open() throws Exception {
        connection = TestDatabase.connect();
        // Emptying the table before each test gives every test a known row count.
        dao.removeAll(connection);
    }

    @AfterEach
    void close() throws Exception {
        connection.close();
    }

    @Test
    void persistsEntities() throws Exception {
        Item apple = dao.create(connection, new Item("apple", 3));
        Item pear = dao.create(connection, new Item("pear", 5));
        assertNotNull(apple.itemId);
        // Keys rise with creation order.
        assertTrue(pear.itemId > apple.itemId);
        assertEquals("apple", dao.findById(connection, apple.itemId).name);
        assertEquals(3, dao.findById(connection, apple.itemId).price);
        assertEquals(2, dao.findAll(connection).size());
        assertTrue(dao.exists(connection, pear.itemId));

        pear.price = 7;
        // A null field is written as NULL and read back as null.
        pear.name = null;
        dao.update(connection, pear);
        Item read = dao.findById(connection, pear.itemId);
        assertEquals(7, read.price);
        assertNull(read.name);
        assertEquals(2, dao.count(connection));

        dao.remove(connection, apple.itemId);
        assertFalse(dao.exists(connection, apple.itemId));
        assertThrows(InstanceNotFoundException.class, () -> dao.findById(connection, apple.itemId));
        assertThrows(InstanceNotFoundException.class, () -> dao.remove(connection, apple.itemId));
        // Creating again with pear's existing key is expected to throw as a duplicate.
        assertThrows(DuplicateInstanceException.class, () -> dao.createCheckingDuplicates(connection, pear));

        dao.removeAll(connection);
        assertEquals(0, dao.count(connection));
    }

    @Test
    void queriesByCriteria() throws Exception {
        // Rows: apple 3, Pear 5, plum 8, a nameless one at 10, and fig with no price; names sort
        // with capitals first, so Pear precedes apple.
        for (String[] row : new String[][] { { "apple", "3" }, { "Pear", "5" }, { "plum", "8" }, { null, "10" } }) {
            dao.create(connection, new Item(row[0], Integer.valueOf(row[1])));
        }
        dao.create(connection, new Item("fig", null));
        assertEquals(List.of("apple"), dao.names(connection, new QueryFilterEq("name", "apple"), null));
        // Not-equal drops the nameless row too, as SQL comparisons with NULL are never true, while
        // Ne with null keeps every named row.
        assertEquals(List.of("Pear", "fig", "plum"), dao.names(connection, new QueryFilterNe("name", "apple"), null));
        assertEquals(List.of("Pear", "apple", "fig", "plum"), dao.names(connection, new QueryFilterNe("name", null), null));
        // Price above 5 matches plum at 8 and the nameless row at 10, shown as "-".
        assertEquals(List.of("-", "plum"), dao.names(connection, new QueryFilterGt("price", 5), null));
        assertEquals(List.of("Pear", "plum"), dao.names(connection, new QueryFilterAnd(new QueryFilterGtEq("price", 5),
                new QueryFilterLt("price", 10)), null));
        assertEquals(List.of("Pear", "apple"), dao.names(connection, new QueryFilterLtEq("price", 5), null));
        assertEquals(List.of("Pear", "plum"), dao.names(connection, new QueryFilterBetween("price", 4, 9), null));
        assertEquals(List.of("apple", "plum"), dao.names(connection, new QueryFilterIn("name", List.of("apple", "plum")), null));
        // An empty IN list matches nothing rather than failing.
        assertEquals(List.of(), dao.names(connection, new QueryFilterIn("name", List.of()), null));
        assertEquals(List.of("Pear", "fig"), dao.names(connection, new QueryFilterNotIn("name", List.of("apple", "plum")), null));
        assertEquals(1, dao.countByCriteria(connection, new QueryCriteria(new QueryFilterIsNull("name"))));
        assertEquals(4, dao.countByCriteria(connection, new QueryCriteria(new QueryFilterIsNotNull("price"))));
        // ILike matches P anywhere in the name and ignores case, so apple matches but fig does
        // not.
        assertEquals(List.of("Pear", "apple", "plum"), dao.names(connection, new QueryFilterILike("name", "P"), null));
        assertEquals(List.of("apple", "fig"), dao.names(connection, new QueryFilterOr(new QueryFilterEq("name", "apple"),
                new QueryFilterIsNull("price")), null));

        QueryFilter priced = new QueryFilterIsNotNull("price");
        // Priced rows by price descending are 10, 8, 5, 3; a portion starting at 2 with 2 rows
        // gives plum and Pear, so the start index counts from 1. Ascending, starting at 1 gives
        // apple and Pear.
        assertEquals(List.of("plum", "Pear"), unsorted(dao, priced, new QueryPortion(2, 2), new QuerySortBy("price", QuerySortBy.DESC)));
        assertEquals(List.of("apple", "Pear"), unsorted(dao, priced, new QueryPortion(1, 2), new QuerySortBy("price", QuerySortBy.ASC)));

        ChunkTO<Item> middle = dao.page(connection, 2, 2);
        // By price ascending the rows run 3, 5, 8, 10 and then fig's null price; rows 2 and 3 are
        // 5 and 8, more remain, and the total counts all five. Starting at 4 leaves 10 and fig,
        // with nothing after.
        assertEquals(List.of(5, 8), middle.getObjects().stream().map(i -> i.price).collect(Collectors.toList()));
        assertTrue(middle.getExistsMore());
        assertEquals(5, middle.getCountTotal());
        assertFalse(dao.page(connection, 4, 2).getExistsMore());

        assertEquals(List.of("plum"), dao.byAttr(connection, "price", 8));
        // A null value is expected to match rows where the column is NULL, giving fig.
        assertEquals(List.of("fig"), dao.byAttr(connection, "price", null));
        assertEquals(List.of("apple", "plum"), dao.byAttrIn(connection, "price", List.of(3, 8)));
        assertEquals(List.of(), dao.byAttrIn(connection, "price", List.of()));

        // Prices below 6 are apple's 3 and Pear's 5, both set to 1 and then removed together,
        // leaving 3 rows.
        dao.setPrice(connection, 1, new QueryFilterLt("price", 6));
        assertEquals(List.of("Pear", "apple"), dao.byAttr(connection, "price", 1));
        dao.removeWhere(connection, new QueryFilterEq("price", 1));
        assertEquals(3, dao.count(connection));
        // A remove by filter that matches no row is expected to throw.
        assertThrows(InstanceNotFoundException.class, () -> dao.removeWhere(connection, new QueryFilterEq("price", 1)));
    }

    @Test
    void updatesByFilterFieldsNamedApartFromColumns() throws Exception {
        TagDAO tags = new TagDAO();
        for (String text : List.of("a", "b")) {
            Tag tag = new Tag();
            tag.text = text;
            tags.create(connection, tag);
        }
        // A null value clears the column of matching rows, and a null filter updates every row.
        tags.setText(connection, null, new QueryFilterEq("text", "a"));
        assertEquals(Arrays.asList(null, "b"), texts(tags));
        tags.setText(connection, "all", null);
        assertEquals(List.of("all", "all"), texts(tags));
    }

    private List<String> texts(TagDAO tags) throws Exception {
        // nullsFirst lets the null text sort ahead of the others.
        return tags.findAll(connection).stream().map(t -> t.text)
                .sorted(Comparator.nullsFirst(Comparator.naturalOrder())).collect(Collectors.toList());
    }

    /** The names in the order the query gave them. */
    private List<String> unsorted(ItemDAO dao, QueryFilter filter, QueryPortion portion, QuerySortBy sort) throws Exception {
        // No sorting here, since the order the query returned is what is checked.
        return dao.findByCriteria(connection, new QueryCriteria(filter, List.of(sort), portion)).stream()
                .map(i -> i.name).collect(Collectors.toList());
    }

    @Test
    void tellsListeners() throws Exception {
        Recorder recorder = new Recorder();
        // The recorder sees only calls made after this line; the removeAll in setup came before
        // it.
        SQLGenericDAOListenerManager.getInstance().addListener(recorder);
        Item apple = dao.create(connection, new Item("apple", 3));
        dao.create(connection, new Item("plum", 8));
        dao.update(connection, apple);
        // Both items have a price above 0, so one update reports two ids.
        dao.setPrice(connection, 4, new QueryFilterGt("price", 0));
        dao.removeWhere(connection, new QueryFilterEq("name", "plum"));
        dao.remove(connection, apple.itemId);
        dao.removeAll(connection);
        assertEquals(List.of("create apple", "create plum", "update " + apple.itemId, "updateByQuery 2",
                "removeByQuery [plum]", "remove " + apple.itemId, "removeAll"), recorder.events);
    }
}
