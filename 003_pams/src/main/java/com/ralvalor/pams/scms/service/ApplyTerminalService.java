/*
 * Declares four ways to submit an ApplyForm: for one form or for a whole department, each with or
 * without an approval flow.
 */
package com.ralvalor.pams.scms.service;

import com.ralvalor.pams.scms.bean.ApplyForm;

public abstract interface ApplyTerminalService
{
  public abstract void ApplyTerminal(ApplyForm applyForm);
  
  public abstract void ApplyTerminalByDep(ApplyForm applyForm);
  
  public abstract void applyTerminalWithoutFlowByDep(ApplyForm applyForm);

  public abstract void applyTerminalWithoutFlow(ApplyForm applyForm);
}
