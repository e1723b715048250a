/*
 * Stores an abstract Animal whose kind column picks Dog or Cat on reading, with shared columns in
 * Animal and each subclass's own columns in a table keyed by the same id. One DAO typed on the
 * abstract class creates, reads, updates, filters, updates by filter and removes across both
 * tables. The tables are created inside the single test, which uses one connection for every step.
 */
package com.cynoro.util.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.cynoro.util.TestDatabase;
import com.cynoro.util.dao.query.QueryCriteria;
import com.cynoro.util.dao.query.QueryFilter;
import com.cynoro.util.dao.query.QueryFilterEq;
import com.cynoro.util.dao.query.QueryFilterIn;
import com.cynoro.util.exceptions.InternalErrorException;

import java.sql.Connection;
import java.sql.Types;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** An abstract entity whose rows are dogs or cats, each with a table of its own. */
public class InstanceManagerTest {

    @Table(name = "Animal")
    @InstanceManager(property = "kind", values = { "dog", "cat" }, classes = { Dog.class, Cat.class })
    public abstract static class Animal {
        @Id
        @Column(name = "animalId", type = Types.BIGINT)
        protected Long animalId;
        @Column(name = "kind", type = Types.VARCHAR)
        protected String kind;
        @Column(name = "name", type = Types.VARCHAR)
        protected String name;
    }

    /**
     * inheritId keys the Dog table by the Animal id, as the animalId column in its table shows.
     */
    @Table(name = "Dog", inheritId = true)
    public static class Dog extends Animal {
        @Column(name = "barks", type = Types.BOOLEAN)
        private Boolean barks;

        public Dog() {
            // Setting kind in the constructor puts the right value in each created row.
            kind = "dog";
        }
    }

    @Table(name = "Cat", inheritId = true)
    public static class Cat extends Animal {
        @Column(name = "lives", type = Types.INTEGER)
        private Integer lives;
        @Column(name = "language", type = Types.VARCHAR)
        private Locale language;

        public Cat() {
            kind = "cat";
        }
    }

    public static class AnimalDAO extends StandardSQLGenericDAO<Long, Animal> {
        public AnimalDAO() {
            super(Animal.class);
        }

        public Collection<Animal> where(Connection connection, QueryFilter filter) throws InternalErrorException {
            return findByCriteria(connection, new QueryCriteria(filter));
        }

        public void set(Connection connection, String attr, Object value, QueryFilter filter) throws Exception {
            updateByFilter(connection, attr, value, filter);
        }

        public void removeWhere(Connection connection, QueryFilter filter) throws Exception {
            removeByFilter(connection, filter);
        }
    }

    @Test
    void storesEachSubclassInItsOwnTable() throws Exception {
        TestDatabase.execute("CREATE TABLE Animal (animalId BIGINT PRIMARY KEY, kind VARCHAR, name VARCHAR)",
                "CREATE SEQUENCE Animal_seq", "CREATE TABLE Dog (animalId BIGINT PRIMARY KEY, barks BOOLEAN)",
                "CREATE TABLE Cat (animalId BIGINT PRIMARY KEY, lives INTEGER, language VARCHAR)");
        AnimalDAO dao = new AnimalDAO();
        try (Connection connection = TestDatabase.connect()) {
            Dog dog = new Dog();
            dog.name = "Rex";
            dog.barks = true;
            Cat cat = new Cat();
            cat.name = "Tom";
            cat.lives = 7;
            cat.language = new Locale("es", "ES");
            Long dogId = dao.create(connection, dog).animalId;
            Long catId = dao.create(connection, cat).animalId;

            // The cast holds only if reading through the abstract DAO builds a Dog.
            Dog readDog = (Dog) dao.findById(connection, dogId);
            assertEquals("Rex", readDog.name);
            assertTrue(readDog.barks);
            Cat readCat = (Cat) dao.findById(connection, catId);
            assertEquals(7, readCat.lives);
            assertEquals(new Locale("es", "ES"), readCat.language);

            readCat.lives = 6;
            readCat.name = "Thomas";
            // This update touches both tables, lives in Cat and name in Animal.
            dao.update(connection, readCat);
            Cat updated = (Cat) dao.findById(connection, catId);
            assertEquals(6, updated.lives);
            assertEquals("Thomas", updated.name);

            // A filter on a Dog column finds only the dog, and one on a Cat column only the cat.
            Collection<Animal> barkers = dao.where(connection, new QueryFilterEq("barks", true));
            assertEquals(1, barkers.size());
            assertEquals(dogId, barkers.iterator().next().animalId);
            assertEquals(1, dao.where(connection, new QueryFilterEq("lives", 6)).size());
            // The id filter works on the shared key column.
            assertEquals(1, dao.where(connection, new QueryFilterIn("animalId", List.of(dogId))).size());
            assertEquals(1, dao.countByCriteria(connection, new QueryCriteria(new QueryFilterEq("barks", true))));

            // The filter is on an Animal column while the value goes to a Dog column.
            dao.set(connection, "barks", false, new QueryFilterEq("name", "Rex"));
            assertFalse(((Dog) dao.findById(connection, dogId)).barks);
            // Removing by a Cat column deletes the cat and leaves the dog.
            dao.removeWhere(connection, new QueryFilterEq("lives", 6));
            assertFalse(dao.exists(connection, catId));
            assertTrue(dao.exists(connection, dogId));
        }
    }
}
