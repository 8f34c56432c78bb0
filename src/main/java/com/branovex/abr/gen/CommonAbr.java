package com.branovex.abr.gen;

public class CommonAbr {
 private transient long swigCPtr;
 protected transient boolean swigCMemOwn;

 protected CommonAbr(long cPtr, boolean cMemoryOwn) {
   swigCMemOwn = cMemoryOwn;
   swigCPtr = cPtr;
 }

 public synchronized void delete() {
   if (swigCPtr != 0) {
     if (swigCMemOwn) {
       swigCMemOwn = false;
       abrJNI.delete_CommonAbr(swigCPtr);
     }
     swigCPtr = 0;
   }
 }

  @Override protected void finalize() {
    delete();
  }

 /**
  * Allocates the native object and takes ownership, so delete() or finalize frees it.
  */
 public CommonAbr() {
   this(abrJNI.new_CommonAbr(), true);
 }

 public boolean create(String sourceId, Configuration2 configuration) {
   // A null configuration passes handle 0. Each Java object is passed alongside its handle, which
   // keeps it reachable, so finalize cannot free it during the call.
   return abrJNI.CommonAbr_create(swigCPtr, this, sourceId, Configuration2.getCPtr(configuration), configuration);
 }

 public long abortDownload(AbrState state, NativeObject sourceDescription, long req_quality_hint, long req_position_ms, long req_seq_nr) {
   // A null state or source likewise passes handle 0.
   return abrJNI.CommonAbr_abortDownload(swigCPtr, this, AbrState.getCPtr(state), state, NativeObject.getCPtr(sourceDescription), sourceDescription, req_quality_hint, req_position_ms, req_seq_nr);
 }

 public long evaluate(AbrState state, NativeObject source) {
   return abrJNI.CommonAbr_evaluate(swigCPtr, this, AbrState.getCPtr(state), state, NativeObject.getCPtr(source), source);
 }

}
