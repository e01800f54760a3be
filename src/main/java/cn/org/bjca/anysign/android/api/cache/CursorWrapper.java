/*
 * Holds an optional Cursor and a counter whose nextId yields 1, 2, 3 and so on; getCount reports 0
 * with no cursor, but close needs one set.
 */
package cn.org.bjca.anysign.android.api.cache;

import android.database.Cursor;

public class CursorWrapper {

  private Cursor cursor = null;

  private int nextId = 1;

  public int getCount(){
    return cursor != null ? cursor.getCount() : 0;
  }
  
  
  public void setCursor(Cursor argCursor) {
      cursor = argCursor;
  }  
  public int nextId() {
    return nextId++;
  }

  public void close(){
      cursor.close();
  }

  public Cursor getCursor(){
      return cursor;
  }
}
