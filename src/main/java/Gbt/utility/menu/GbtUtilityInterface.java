/*
 * Command handler contract: callers set arguments with setParameter and then call run.
 */
package Gbt.utility.menu;

public abstract interface GbtUtilityInterface
{
  public abstract void setParameter(String[] paramArrayOfString);

  public abstract void run() throws Exception;

  public abstract void printHelpMessage();

  public abstract String getCommandUsage();
}
