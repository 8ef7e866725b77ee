package bravarix;

public interface GraphListener {
  void setStructure(BlameGraph graph, int start, int end);
}
