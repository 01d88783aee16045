/*
 * Holds a name, a boolean flag and an optional path; the path can only be given through the
 * three-argument constructor and is null otherwise.
 */
package hec.rss.model;

public class NameFlagRecord
{
   private boolean flag;
   private String name;
   private String path = null;
   
   public NameFlagRecord()
   {
   }
   
   public NameFlagRecord(boolean flag, String name, String path)
   {
      this.flag = flag;
      this.name = name;
      this.path = path;
   }
   
   public void setFlag(boolean flag)
   {
      this.flag = flag;
   }
   
   public boolean isFlag()
   {
      return this.flag;
   }
   
   public void setName(String name)
   {
      this.name = name;
   }
   
   public String getName()
   {
      return this.name;
   }

   public String getPath() {
      return path;
   }
}
