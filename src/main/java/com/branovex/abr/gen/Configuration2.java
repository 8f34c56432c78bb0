package com.branovex.abr.gen;

public class Configuration2 {
 private transient long swigCPtr;
 protected transient boolean swigCMemOwn;

 protected Configuration2(long cPtr, boolean cMemoryOwn) {
   swigCMemOwn = cMemoryOwn;
   swigCPtr = cPtr;
 }

 /**
  * A null wrapper maps to handle 0.
  */
 protected static long getCPtr(Configuration2 obj) {
   return (obj == null) ? 0 : obj.swigCPtr;
 }

  @Override protected void finalize() {
    delete();
  }

 public synchronized void delete() {
   if (swigCPtr != 0) {
     if (swigCMemOwn) {
       swigCMemOwn = false;
       abrJNI.delete_Configuration(swigCPtr);
     }
     swigCPtr = 0;
   }
 }

 /**
  * Owns the object made by new_Configuration; delete() releases it through delete_Configuration.
  */
 public Configuration2() {
   this(abrJNI.new_Configuration(), true);
 }

 /**
  * Writes through the handle, so it needs a live handle; delete() sets it to 0.
  */
 public void put(String key, String value) {
   abrJNI.Configuration_put(swigCPtr, this, key, value);
 }

}
