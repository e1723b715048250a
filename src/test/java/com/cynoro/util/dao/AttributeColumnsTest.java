/*
 * Runs DAOs over two entities whose special fields live in the library's tables: a title
 * referenced by a BIGINT id, and an image referenced by a file name whose bytes sit in an Image
 * table. Every connection a test uses is wrapped so each statement it makes is recorded, and after
 * each test all of them must be closed, which checks the DAO code for leaked statements. A last
 * test races four threads for the checker of each image name.
 */
package com.cynoro.util.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.cynoro.util.TestDatabase;
import com.cynoro.util.dao.image.ImageAttribute;
import com.cynoro.util.dao.image.ImageChecker;
import com.cynoro.util.dao.image.ImageColumn;
import com.cynoro.util.exceptions.ReferencedI18NNotFoundException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Internationalised and image attributes, kept in the library's own tables. */
public class AttributeColumnsTest {

    @Table(name = "Product")
    public static class Product {
        @Id
        @Column(name = "productId", type = Types.BIGINT)
        private Long productId;
        /**
         * The title column holds only the id of the row with the texts, as the BIGINT column in
         * the table created below shows.
         */
        @I18nColumn(name = "title")
        private I18NAttribute title;

        public Product() {
        }
    }

    @Table(name = "Photo")
    public static class Photo {
        @Id
        @Column(name = "photoId", type = Types.BIGINT)
        private Long photoId;
        /**
         * The picture column is a VARCHAR holding the stored file name.
         */
        @ImageColumn(name = "picture")
        private ImageAttribute picture;

        public Photo() {
        }
    }

    /** Writes the stored images out to a folder of its own. */
    public static class PhotoDAO extends StandardSQLGenericDAO<Long, Photo> {
        private final String imagesPath;

        public PhotoDAO(String imagesPath) {
            super(Photo.class);
            this.imagesPath = imagesPath;
        }

        @Override
        protected String getImagesPath() {
            return imagesPath;
        }
    }

    private Connection connection;
    private final List<Statement> statements = new ArrayList<Statement>();

    /** The connection, keeping each statement that it prepares. */
    private Connection tracked(Connection connection) {
        // A dynamic proxy passes every Connection call to the real one and records any Statement
        // result, which covers prepared and callable statements too; the reflection wrapper is
        // unwrapped so callers get the original exception.
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
                (proxy, method, args) -> {
                    try {
                        Object result = method.invoke(connection, args);
                        if (result instanceof Statement) statements.add((Statement) result);
                        return result;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @BeforeAll
    static void createTables() throws Exception {
        TestDatabase.execute("CREATE TABLE Product (productId BIGINT PRIMARY KEY, title BIGINT)", "CREATE SEQUENCE Product_seq",
                "CREATE TABLE Photo (photoId BIGINT PRIMARY KEY, picture VARCHAR)", "CREATE SEQUENCE Photo_seq");
    }

    @BeforeEach
    void open() throws Exception {
        // The language list is static and is set before each test, en and es matching the keys of
        // the titles.
        AbstractSQLGenericDAO.setLanguages(List.of(new Locale("en"), new Locale("es")));
        connection = tracked(TestDatabase.connect());
    }

    @AfterEach
    void close() throws Exception {
        for (Statement statement : statements) {
            assertTrue(statement.isClosed(), "left open: " + statement);
        }
        connection.close();
    }

    private long count(String sql, Object key) throws Exception {
        // The try closes the statement, and with it its result set, so this helper passes the
        // open-statement check itself.
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setObject(1, key);
            ResultSet resultSet = statement.executeQuery();
            resultSet.next();
            return resultSet.getLong(1);
        }
    }

    @Test
    void storesTextsPerLanguage() throws Exception {
        StandardSQLGenericDAO<Long, Product> dao = new StandardSQLGenericDAO<Long, Product>(Product.class);
        Product product = new Product();
        product.title = new I18NAttribute(null, new HashMap<String, String>(Map.of("en", "Chair", "es", "Silla")));
        Product created = dao.create(connection, product);
        Long i18nId = created.title.getId();
        // Creating the product also creates its text row and sets that row's id on the attribute.
        assertNotNull(i18nId);

        Product read = dao.findById(connection, created.productId);
        assertEquals(Map.of("en", "Chair", "es", "Silla"), read.title.getValues());
        read.title.getValues().put("en", "Armchair");
        dao.update(connection, read);
        assertEquals("Armchair", dao.findById(connection, created.productId).title.getValues().get("en"));
        // Editing a text keeps the same text row, as the unchanged id shows.
        assertEquals(i18nId, dao.findById(connection, created.productId).title.getId());

        // An id 1000 past the real one points at no row, and update is expected to refuse it.
        read.title = new I18NAttribute(i18nId + 1000, new HashMap<String, String>());
        assertThrows(ReferencedI18NNotFoundException.class, () -> dao.update(connection, read));

        dao.remove(connection, created.productId);
        // Removing the product removes its text row too.
        assertEquals(0, count("SELECT count(*) FROM i18n WHERE i18nId = ?", i18nId));
    }

    @Test
    void storesImagesAndWritesThemOut(@TempDir Path folder) throws Exception {
        PhotoDAO dao = new PhotoDAO(folder.toString());
        Photo photo = new Photo();
        byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xF0 };
        photo.picture = new ImageAttribute("logo.png", bytes);
        Photo created = dao.create(connection, photo);
        String fileName = created.picture.getFileName();
        // Names are f, seven digits, an underscore and the original name, for example
        // f0000042_logo.png.
        assertTrue(fileName.matches("f\\d{7}_logo\\.png"), fileName);
        try (PreparedStatement statement = connection.prepareStatement("SELECT bytes FROM Image WHERE fileName = ?")) {
            statement.setString(1, fileName);
            ResultSet resultSet = statement.executeQuery();
            assertTrue(resultSet.next());
            assertArrayEquals(bytes, resultSet.getBytes(1));
        }

        File file = folder.resolve(fileName).toFile();
        file.delete();
        // The base DAO, without PhotoDAO's images path, reads back the name but leaves the bytes
        // null and writes no file.
        Photo read = new StandardSQLGenericDAO<Long, Photo>(Photo.class).findById(connection, created.photoId);
        assertEquals(fileName, read.picture.getFileName());
        assertNull(read.picture.getBytes());
        assertFalse(file.exists());

        // Reading through PhotoDAO writes the file again from the stored bytes.
        dao.findById(connection, created.photoId);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

        dao.remove(connection, created.photoId);
        // Removing the photo deletes both the file and its Image row.
        assertFalse(file.exists());
        assertEquals(0, count("SELECT count(*) FROM Image WHERE fileName = ?", fileName));
    }

    @Test
    void sharesOneCheckerPerImage() throws Exception {
        ExecutorService executor = Executors.newFixedThreadPool(4);
        for (int round = 0; round < 200; round++) {
            String fileName = "shared" + round + ".png";
            // Each round uses a new name, so all four calls race to create its checker; invokeAll
            // waits for all of them.
            List<Callable<ImageChecker>> calls = Collections.nCopies(4, () -> ImageChecker.getInstance(fileName));
            HashSet<ImageChecker> checkers = new HashSet<ImageChecker>();
            for (Future<ImageChecker> checker : executor.invokeAll(calls)) {
                checkers.add(checker.get());
            }
            // The set keeps one of each distinct instance, so a size of 1 means all four results
            // are the same checker.
            assertEquals(1, checkers.size());
        }
        executor.shutdown();
    }
}
