/*
 * Stand-in for the ORB singleton (ORB.init()) that reaches the portal's repository service:
 * chosen with the system property org.omg.CORBA.ORBSingletonClass=com.pelrara.KDS.LocalORB.
 * It resolves the reference that RDSNSServlet answers to the in-process RepositoryService;
 * nothing else of an ORB is offered.
 */
package com.pelrara.KDS;

import java.util.Properties;

import org.omg.CORBA.*;

public class LocalORB extends ORB {
  /**
   * Only this one reference string resolves, always to the same in-process object; an ORB that
   * implements CORBA parses stringified references in general, such as the IOR: and corbaloc
   * forms.
   */
  public org.omg.CORBA.Object string_to_object(String str) {
    if (RepositoryService.REFERENCE.equals(str)) {
      return RepositoryService.SERVICE;
    }
    throw new BAD_PARAM("Unknown object reference: " + str);
  }

  /**
   * Every other ORB operation throws NO_IMPLEMENT here, where a working ORB carries it out.
   */
  private static NO_IMPLEMENT unused() {
    return new NO_IMPLEMENT("Not offered by this ORB");
  }

  protected void set_parameters(String[] args, Properties props) { throw unused(); }
  protected void set_parameters(java.applet.Applet app, Properties props) { throw unused(); }
  public String[] list_initial_services() { throw unused(); }
  public org.omg.CORBA.Object resolve_initial_references(String name) { throw unused(); }
  public String object_to_string(org.omg.CORBA.Object obj) { throw unused(); }
  public NVList create_list(int count) { throw unused(); }
  public NamedValue create_named_value(String name, Any value, int flags) { throw unused(); }
  public ExceptionList create_exception_list() { throw unused(); }
  public ContextList create_context_list() { throw unused(); }
  public Context get_default_context() { throw unused(); }
  public Environment create_environment() { throw unused(); }
  public org.omg.CORBA.portable.OutputStream create_output_stream() { throw unused(); }
  public void send_multiple_requests_oneway(Request[] req) { throw unused(); }
  public void send_multiple_requests_deferred(Request[] req) { throw unused(); }
  public boolean poll_next_response() { throw unused(); }
  public Request get_next_response() { throw unused(); }
  public TypeCode get_primitive_tc(TCKind kind) { throw unused(); }
  public TypeCode create_struct_tc(String id, String name, StructMember[] members) { throw unused(); }
  public TypeCode create_union_tc(String id, String name, TypeCode discriminator, UnionMember[] members) { throw unused(); }
  public TypeCode create_enum_tc(String id, String name, String[] members) { throw unused(); }
  public TypeCode create_alias_tc(String id, String name, TypeCode original) { throw unused(); }
  public TypeCode create_exception_tc(String id, String name, StructMember[] members) { throw unused(); }
  public TypeCode create_interface_tc(String id, String name) { throw unused(); }
  public TypeCode create_string_tc(int bound) { throw unused(); }
  public TypeCode create_wstring_tc(int bound) { throw unused(); }
  public TypeCode create_sequence_tc(int bound, TypeCode element) { throw unused(); }
  public TypeCode create_recursive_sequence_tc(int bound, int offset) { throw unused(); }
  public TypeCode create_array_tc(int length, TypeCode element) { throw unused(); }
  public Any create_any() { throw unused(); }
}
