// Stands in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase).
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.join(this.path, path));
    }

    // keys sort in the order they were made
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    // replaces what is there (a null, or an empty map, removes it)
    public void setValue(Object value) {
        db.write(path, value, null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        db.write(path, value, () -> listener.onComplete(null, this));
    }

    public void removeValue() {
        db.write(path, null, null);
    }

    public void keepSynced(boolean keepSynced) {
        // everything is local
    }

    public void addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener, 0, false);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(path, listener, 0, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }

    @Override
    public String toString() {
        return "/" + path;
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
