/*
 * Locates one catalog record by server hint, replica id, UNID and document type, and can carry a
 * table of column values. getFieldValue returns null when no table is attached or the name is
 * absent.
 */
package com.pelrara.raven.portal;

import java.util.Hashtable;

    /*
     * A simple class containing values used to set ptr to catalog record.
     */
    class LPPointer {
        
        private static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
        private String serverhint = "";
        private String replicaid = "";
        private String unid = "";
        /**
         * Defaults to 0, which LPPlacesDatabase uses as PLACE.
         */
        private int doctype = 0;
        private Hashtable fields = null;
        
        LPPointer() {
            
        }
        
        LPPointer(String serverhint, String replicaid, String unid, int doctype) {
            
            this.serverhint = serverhint;
            this.replicaid = replicaid;
            this.unid = unid;
            this.doctype = doctype;
            
        }
        
        
        String getReplicaid() {
            return this.replicaid;
        }
        
        int getType() {
            return this.doctype;
        }

        
        String getServerhint() {
            return this.serverhint;
        }
        
        String getUnid() {
            return this.unid;
        }
        
        void setReplicaid(String newValue) {
            this.replicaid = newValue;
        }
        
        void setServerhint(String newValue) {
            this.serverhint = newValue;
        }
        
        void setUnid(String newValue) {
            this.unid = newValue;
        }
        
        void addColumnFields (Hashtable ht) {
            // Replaces any earlier table.
            this.fields=ht;
        }
        
        String getFieldValue(String name) {
            String value = null;
            
            if (this.fields!=null) {
                value = (String)fields.get(name);
            }
            return value;
        }
        
        @Override
        public String toString() {
            
            // Values are inserted without escaping.
            return "<pointer server=\"" + this.serverhint + "\" replicaid=\"" + this.replicaid + "\" unid=\"" + this.unid + "\"/>";
        }
    }
