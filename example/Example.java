/*
 * Runs three steps against one PostgreSQL data source built from system properties: a
 * transactional action stores a book and reads it back, a separate action runs a criteria query,
 * and a loop counts the rows twice through a MapCache. Each database step gets its connection from
 * PlainActionProcessor, which passes it in through dataConnection. The DAO holds no connection and
 * can be shared by all three steps. After the last step, main stops the scheduler and cache
 * managers.
 */
import com.cynoro.util.cache.CacheManager;
import com.cynoro.util.cache.CacheProcessor;
import com.cynoro.util.cache.MapCache;
import com.cynoro.util.dao.Column;
import com.cynoro.util.dao.Id;
import com.cynoro.util.dao.StandardSQLGenericDAO;
import com.cynoro.util.dao.Table;
import com.cynoro.util.dao.query.QueryCriteria;
import com.cynoro.util.dao.query.QueryFilterGtEq;
import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.scheduler.SchedulerManager;
import com.cynoro.util.sql.NonTransactionalPlainAction;
import com.cynoro.util.sql.PlainActionProcessor;
import com.cynoro.util.sql.TransactionalPlainAction;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * Example of the library: a book stored and read back through the generic DAO, a criteria query,
 * and a count served from a cache on its second lookup. The database comes from the settings
 * jdbc.url, jdbc.user and jdbc.password.
 */
public class Example {

    @Table(name = "Book")
    public static class Book {
        /**
         * bookId is the key that create fills in and findById takes.
         */
        @Id
        @Column(name = "bookId", type = Types.BIGINT)
        private Long bookId;
        @Column(name = "title", type = Types.VARCHAR)
        private String title;
        @Column(name = "year", type = Types.INTEGER)
        private Integer year;

        public Book() {
        }
    }

    public static class BookDAO extends StandardSQLGenericDAO<Long, Book> {
        public BookDAO() {
            // The DAO reads its table, key and column mapping from the annotations on the class
            // passed here.
            super(Book.class);
        }

        public Collection<Book> publishedSince(Connection connection, int year) throws InternalErrorException {
            // The filter's "year" is both the field and the column name, so for 1600 it selects
            // rows whose year is at least 1600.
            return findByCriteria(connection, new QueryCriteria(new QueryFilterGtEq("year", year)));
        }
    }

    public static void main(String[] args) throws Exception {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL(System.getProperty("jdbc.url"));
        dataSource.setUser(System.getProperty("jdbc.user"));
        dataSource.setPassword(System.getProperty("jdbc.password"));
        BookDAO dao = new BookDAO();

        // The cast selects the transactional form, so creating the schema, inserting and reading
        // back all run in one action.
        Book stored = PlainActionProcessor.process(dataSource, (TransactionalPlainAction<Book>) dataConnection -> {
            Connection connection = dataConnection.getConnection();
            try (Statement statement = connection.createStatement()) {
                // IF NOT EXISTS lets the example run again on the same database; each run then
                // adds another book.
                statement.execute("CREATE TABLE IF NOT EXISTS Book (bookId BIGINT PRIMARY KEY, title VARCHAR, year INTEGER)");
                // The name Book_seq is the table name plus "_seq", which is the sequence
                // EntityIdentifierGeneratorFactory reads with nextval.
                statement.execute("CREATE SEQUENCE IF NOT EXISTS Book_seq");
            } catch (SQLException e) {
                throw new InternalErrorException(e);
            }
            Book book = new Book();
            book.title = "Don Quixote";
            book.year = 1605;
            // create returns the book with its new bookId, and findById reads it back on the same
            // connection, inside the same action.
            return dao.findById(connection, dao.create(connection, book).bookId);
        });
        System.out.println("Stored and read back book " + stored.bookId + ": " + stored.title + " (" + stored.year + ")");

        Collection<Book> books = PlainActionProcessor.process(dataSource,
                (NonTransactionalPlainAction<Collection<Book>>) dataConnection -> dao.publishedSince(dataConnection.getConnection(), 1600));
        // The count includes books stored by earlier runs, because 1605 is not before 1600.
        System.out.println("Books published since 1600: " + books.size());

        // The cache holds at most 10 entries, each valid for 60000 ms.
        MapCache<Long> cache = new MapCache<Long>("bookCount", 10, 60000);
        for (int lookup = 1; lookup <= 2; lookup++) {
            // Lookup 1 finds nothing under "all" and runs the count query. Lookup 2, within 60000
            // ms, gets the stored value, so getSuccesses prints 0 and then 1. 0L is returned only
            // if the query fails while nothing is cached.
            Long count = CacheProcessor.process(cache, "all", () -> PlainActionProcessor.process(dataSource,
                    (NonTransactionalPlainAction<Long>) dataConnection -> dao.count(dataConnection.getConnection())), 0L);
            System.out.println("Lookup " + lookup + ": " + count + " books, " + cache.getSuccesses() + " served from the cache");
        }

        // Stops the shared scheduler and cache manager before main returns.
        SchedulerManager.getInstance().shutdownAll();
        CacheManager.getInstance().terminate();
    }
}
