/*
 * Holds a company id and name, and orders companies by name with a default-locale collator at
 * secondary strength, so case is ignored but accents still count.
 */
package app.calendar.ui;

import java.text.Collator;
import java.util.Locale;

public class Company implements Comparable<Company> {

  private final String name;

  private final long id;

  public Company(long id, String name){
    this.name = name;
    this.id = id;
  }

  @Override
  public int compareTo(Company o) {
    Collator collator = Collator.getInstance(Locale.getDefault());
    collator.setStrength(Collator.SECONDARY);
    return collator.compare(name, o.name);
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
