package com.branovex.abr.gen;

public class BitrateInfo {
 private transient long swigCPtr;
 protected transient boolean swigCMemOwn;

 protected BitrateInfo(long cPtr, boolean cMemoryOwn) {
   swigCMemOwn = cMemoryOwn;
   swigCPtr = cPtr;
 }

 public synchronized void delete() {
   if (swigCPtr != 0) {
     if (swigCMemOwn) {
       swigCMemOwn = false;
       abrJNI.delete_BitrateInfo(swigCPtr);
     }
     swigCPtr = 0;
   }
 }

 public long getBitrate() {
   // Getters read through swigCPtr, so they need a live handle; delete() sets it to 0.
   return abrJNI.BitrateInfo_bitrate_get(swigCPtr, this);
 }

 public boolean isDefault() {
   return abrJNI.BitrateInfo_isDefault_get(swigCPtr, this);
 }

  /**
   * Frees owned native memory at collection if delete() was never called; a second delete is a
   * no-op.
   */
  @Override protected void finalize() {
    delete();
  }

}
