// Stands in for Firebase Realtime Database's Query (see FirebaseDatabase): a path, maybe limited to its
// last children.
package com.google.firebase.database;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final int limit;

    Query(FirebaseDatabase db, String path, int limit) {
        this.db = db;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, limit);
    }

    // replays the children there now as added, then reports changes anywhere below them
    public void addChildEventListener(ChildEventListener listener) {
        db.listen(path, listener, limit, false);
    }
}
