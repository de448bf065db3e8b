/*
 * Pairs a shift option id with its display name, and both are fixed at construction.
 */
package app.calendar.ui;

public class ShiftOption {

  private final String name;

  private final long id;

  public ShiftOption(long id, String name){
    this.name = name;
    this.id = id;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
