/*
 * Declares TerminalLog persistence: paged listing, save returning the stored log, updates by
 * entity or by id and state, a submit step that may throw a checked Exception, and paged
 * statistics filtered by operation, flag and type.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.common.util.Page;
import com.ralvalor.pams.scms.entity.TerminalLog;

import java.util.List;

public abstract interface TerminalLogService
{
  public abstract List<TerminalLog> query(Page page);
  
  public abstract TerminalLog save(TerminalLog terminalLog);
  
  public abstract void update(TerminalLog terminalLog);
  
  public abstract void update(String id, String state);
  
  public abstract void submit()
    throws Exception;
  
  public abstract List<TerminalLog> statistics(String opera, Boolean flag, String type, Page page);
}
