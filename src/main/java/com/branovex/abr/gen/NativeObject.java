package com.branovex.abr.gen;

public class NativeObject {
 private transient long swigCPtr;
 protected transient boolean swigCMemOwn;

 protected NativeObject(long cPtr, boolean cMemoryOwn) {
   swigCMemOwn = cMemoryOwn;
   swigCPtr = cPtr;
 }

 /**
  * A null wrapper maps to handle 0.
  */
 protected static long getCPtr(NativeObject obj) {
   return (obj == null) ? 0 : obj.swigCPtr;
 }

 /**
  * Frees native memory only when owned; zeroing the pointer makes further calls no-ops.
  */
 public synchronized void delete() {
   if (swigCPtr != 0) {
     if (swigCMemOwn) {
       swigCMemOwn = false;
       abrJNI.delete_BandwidthMeter(swigCPtr);
     }
     swigCPtr = 0;
   }
 }

}
