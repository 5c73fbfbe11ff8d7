/*
 * An ordered map kept as a doubly linked list of MapNode entries from head to tail, with iterators
 * that are told about removals. Each iterator() call registers the new MapIterator in a
 * WeakHashMap. remove notifies every registered key before it unlinks the node. equals, hashCode
 * and toString all walk the list through such registered iterators.
 */
package app.collections2;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap implements Iterable {
    /**
     * Weak keys let iterators that are no longer referenced drop out of the registry without
     * explicit unregistering. The stored Boolean values are never read.
     */
    public final WeakHashMap listeners = new WeakHashMap();
    public MapNode head;
    public int size = 0;
    public MapNode tail;

    /**
     * This is a linear scan from head, so lookup takes time proportional to size. It compares
     * using the node key's equals, so a null argument matches nothing and the method returns null.
     */
    public MapNode findEntry(Object obj) {
        for (MapNode mapNode = this.head; mapNode != null; mapNode = mapNode.next) {
            if (mapNode.key.equals(obj)) {
                return mapNode;
            }
        }
        return null;
    }

    public Object remove(Object obj) {
        MapNode mapNode = findEntry(obj);
        if (mapNode == null) {
            return null;
        }
        // size is decremented before the listeners run, so they already see the new count.
        this.size--;
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.keySet().iterator();
            // Listeners are called while the node is still linked, so they can still follow its
            // next and prev. Each registry key is cast to MapListener.
            while (it.hasNext()) {
                ((MapListener) it.next()).onNodeRemoved(mapNode);
            }
        }
        // A missing prev means the node was head, and a missing next means it was tail. Removing
        // the only node sets both head and tail to null.
        MapNode mapNode2 = mapNode.prev;
        if (mapNode2 != null) {
            mapNode2.next = mapNode.next;
        } else {
            this.head = mapNode.next;
        }
        MapNode mapNode3 = mapNode.next;
        if (mapNode3 != null) {
            mapNode3.prev = mapNode2;
        } else {
            this.tail = mapNode2;
        }
        // The node's own links are cleared only after notification, which fully detaches it.
        mapNode.next = null;
        mapNode.prev = null;
        return mapNode.value;
    }

    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) object;
        // Different sizes end the comparison at once. Otherwise entries are compared pairwise in
        // list order, so the same pairs in a different order are not equal.
        if (this.size != safeIterableMap.size) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        MapIterator mapIterator;
        while (true) {
            mapIterator = (MapIterator) it;
            if (!mapIterator.hasNext()) {
                break;
            }
            MapIterator mapIterator2 = (MapIterator) it2;
            if (!mapIterator2.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) mapIterator.next();
            Object next = mapIterator2.next();
            if (entry == null && next != null) {
                return false;
            }
            if (entry != null && !entry.equals(next)) {
                return false;
            }
        }
        // The maps are equal only if both iterators ran out at the same time.
        return !mapIterator.hasNext() && !((MapIterator) it2).hasNext();
    }

    public final int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (true) {
            MapIterator mapIterator = (MapIterator) it;
            if (!mapIterator.hasNext()) {
                return i;
            }
            // This sums the entry hash codes, and int overflow simply wraps around. An empty map
            // gives 0.
            i += ((Map.Entry) mapIterator.next()).hashCode();
        }
    }

    public final Iterator iterator() {
        // Every iterator is registered so that remove can reach it, including the ones made by
        // equals, hashCode and toString.
        MapIterator mapIterator = new MapIterator(this.head, this.tail, 0);
        this.listeners.put(mapIterator, Boolean.FALSE);
        return mapIterator;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator it = iterator();
        while (true) {
            MapIterator mapIterator = (MapIterator) it;
            if (!mapIterator.hasNext()) {
                sb.append("]");
                return sb.toString();
            }
            sb.append(((Map.Entry) mapIterator.next()).toString());
            // A separator is added only when more entries follow. Two entries a and b give [a, b],
            // and an empty map gives [].
            if (mapIterator.hasNext()) {
                sb.append(", ");
            }
        }
    }
}
