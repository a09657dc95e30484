/*
 * A circular doubly linked list of LineReader items, with head pointing at the newest node.
 */
package app.ui;

class RingList {

    Node head;

    class Node {

        LineReader item;
        Node prev;
        Node next;

        Node(LineReader r) {
            item = r;
        }
    }

    void add(LineReader record) {
        Node node = new Node(record);
        if (head == null) {
            node.prev = node;
            node.next = node;
        } else {
            // The new node is spliced in between the old head and its predecessor, then becomes
            // the head.
            head.prev.next = node;
            node.prev = head.prev;
            head.prev = node;
            node.next = head;
        }
        head = node;
    }

    void advance() {
        // Calling this on an empty list throws NullPointerException.
        head = head.prev;
    }
}
