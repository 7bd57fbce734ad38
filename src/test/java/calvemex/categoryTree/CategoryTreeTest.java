/*
 * Tests CategoryTree, which files categorised objects beneath a path of nodes, with one level per
 * category in the order an ICategoryOrder gives. A small Category stub and a helper that builds
 * objects with a size and a colour feed the tree. The tests then check node names, paths,
 * disabling of a category, removal, and enabling a category on an object again.
 */
package calvemex.categoryTree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import calvemex.AbstractBinaryRelation;
import de.telratro.abstracttools.TreeNode;

public class CategoryTreeTest {

	/**
	 * Minimal ICategory: its name is the upper-cased identifier, it compares by identifier, and
	 * its relation orders tree nodes by name.
	 */
	private static class Category implements ICategory {
		private final String id;

		Category(String id) {
			this.id = id;
		}

		public String getIdentifier() {
			return id;
		}

		public String getName() {
			return id.toUpperCase();
		}

		public AbstractBinaryRelation objectRelation() {
			return (AbstractBinaryRelation<TreeNode, TreeNode>) (a, b) -> a.getName().compareTo(b.getName()) <= 0;
		}

		/**
		 * The cast is unchecked, so comparing with anything but a Category throws
		 * ClassCastException.
		 */
		public int compareTo(Object o) {
			return id.compareTo(((Category) o).id);
		}
	}

	private static final Category SIZE = new Category("size");
	private static final Category COLOR = new Category("color");
	/** Size above colour, whatever the identifiers say. */
	private static final List<ICategory> ORDER = List.of(SIZE, COLOR);

	/**
	 * Colour is added before size, so the tree's level order cannot come from the order categories
	 * were added.
	 */
	private static ICategorizedObject thing(String size, String color) {
		AbstractCategorizedObject o = new AbstractCategorizedObject();
		o.addCategory(COLOR, color);
		o.addCategory(SIZE, size);
		return o;
	}

	/**
	 * Joins the child names with spaces, in the order getChildren returns them.
	 */
	private static String children(CategoryTreeNode n) {
		String s = "";
		for (TreeNode c : n.getChildren()) {
			s += c.getName() + " ";
		}
		return s.trim();
	}

	@Test
	public void objectsHangBelowOnePathNodePerCategory() {
		ICategoryOrder order = new ICategoryOrder() {
			public int compare(ICategory first, ICategory second) {
				// Compares positions in ORDER, so size comes before colour although "color" sorts
				// first by identifier.
				return ORDER.indexOf(first) - ORDER.indexOf(second);
			}

			// A category succeeds another only when it sits directly after it in ORDER.
			public boolean IsSuccessor(ICategory first, ICategory second) {
				return ORDER.indexOf(second) == ORDER.indexOf(first) + 1;
			}
		};
		CategoryTree t = new CategoryTree(order, "info");
		ICategorizedObject bigRed = thing("big", "red");
		ICategorizedObject bigBlue = thing("big", "blue");
		ICategorizedObject small = thing("small", "red");
		t.add(bigRed);
		t.add(bigBlue);
		t.add(small);
		CategoryTreeNode root = t.getRootNode();
		// Node names take the form identifier|value; sizes form the first level, listed as big
		// then small.
		assertEquals("size|big size|small", children(root));
		CategoryTreeNode big = (CategoryTreeNode) root.getChildWithName("size|big");
		assertEquals("color|blue color|red", children(big));
		// getCategoryName yields the category's name, which is the upper-cased identifier.
		assertEquals("SIZE", CategoryTree.getCategoryName(big));
		assertEquals("big", CategoryTree.getCategorization(big));
		assertEquals(COLOR, t.getCategory("color"));
		// The path runs from the first level down to the object's colour node, without the root.
		List<CategoryTreeNode> path = t.getCategoryNodesForObject(bigBlue);
		assertEquals(List.of(big, big.getChildWithName("color|blue")), path);
		assertEquals(3, t.getAllCategorizedObjects().size());

		// With size disabled, colour becomes the first level, so the red node holds both red
		// objects.
		t.disableCategory("size");
		assertEquals("color|blue color|red", children(t.getRootNode()));
		assertEquals(2, ((CategoryTreeNode) t.getRootNode().getChildWithName("color|red")).getNumberOfChildren());
		assertEquals("info", t.getInfo());

		t.remove(bigBlue);
		t.remove(bigRed);
		// Removing some objects leaves the others findable in the tree.
		assertFalse(t.isObjectInTree(bigRed));
		assertTrue(t.isObjectInTree(small));
		t.remove(small);
		assertFalse(t.isObjectInTree(small));
	}

	@Test
	public void aDisabledCategoryIsEnabledAgainByItsIdentifier() {
		ICategorizedObject o = thing("big", "red");
		o.disableCategory("size");
		assertFalse(o.isEnabled(SIZE));
		o.enableCategory("size");
		assertTrue(o.isEnabled("size"));
		assertEquals(SIZE, o.getCategory("size"));
	}
}
