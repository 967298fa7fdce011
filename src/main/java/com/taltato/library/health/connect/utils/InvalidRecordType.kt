package com.taltato.library.health.connect.utils

/** A record type name from JS that no Health Connect record class stands for. */
class InvalidRecordType(recordType: String?) : Exception("Invalid record type: $recordType")
