/*
 * Holds a chess position on a 12x12 array whose two-square border of 8888 cells makes any knight
 * or king step off the 8x8 area land on a marker instead of wrapping into another row, and
 * generates, plays and takes back moves on it. Each cell stores an even piece type (2 pawn, 6
 * rook, 8 knight, 10 bishop, 12 queen, 14 king) plus its side (0 or 1), -1 when empty, with +100
 * on a rook or king that has not moved yet. makeMove and undoMove must be paired
 * last-in-first-out, because undoMove reads the history slot that makeMove wrote for that ply.
 * generateLegalMoves filters pseudo-legal moves by playing and undoing each, and
 * updatePhaseAfterMove uses it to classify the position.
 */
package unnamed;

public final class BoardState {

    /**
     * Number of half-moves played; its parity is the side to move, so side 0 moves first, and it
     * indexes the history ring buffers.
     */
    public int moveIndex;
    /**
     * 3 while play goes on normally, 1 when the side to move is in check but has a move, 0 when it
     * is in check with no legal move (checkmate), 2 when it has no legal move and is not in check;
     * generatePseudoMoves yields nothing unless this is 1 or 3.
     */
    public int phase;
    // 12x12 board; 8888 marks squares outside the playing area
    public int[] cells;
    /**
     * Same encoding as cells, read instead of cells only by baseType and pieceTypeFor when their
     * useFlags argument is true.
     */
    public int[] flags;
    public int selectedSquare;
    /**
     * Ring buffers of HISTORY_SIZE entries indexed by ply modulo 64: the move played, and the
     * value of the cell it landed on plus 8888 if the moving piece still carried its +100 flag;
     * entries older than 64 plies get overwritten.
     */
    public int[] historyMoves;
    public int[] historyData;
    public static int HISTORY_SIZE = 64;
    /**
     * Bounds the pseudo-legal moves of one side: a king with castling (10), nine queens (9 * 27),
     * two rooks (2 * 14), two bishops (2 * 13), two knights (2 * 8) and two en passant captures.
     */
    public static int STACK_SIZE = 325;
    /**
     * One row is 12 cells, so ±10 and ±14 move two files and one row, and ±23 and ±25 move two
     * rows and one file.
     */
    public static final int[] knightOffsets = {-10, 10, -14, 14, -23, 23, -25, 25};
    /**
     * ±1 moves along a row, ±12 along a file, ±11 and ±13 diagonally.
     */
    public static final int[] kingOffsets = {-1, 1, -13, -12, -11, 13, 12, 11};
    public static final int[] diagonalOffsets = {13, -13, 11, -11};
    public static final int[] orthogonalOffsets = {1, -1, 12, -12};
    public GameContext host;
    /**
     * Per-side running totals that start at zero and change only on captures, en passant and
     * promotions, so they track material gained or lost since the start rather than absolute
     * material.
     */
    public int[] materialCounts;
    /**
     * Set by an en passant capture in makeMove and cleared when undoMove takes one back.
     */
    public boolean hasSpecialMove;
    public int lastSquare;

    /**
     * Fills every cell with the off-board marker, then setupBoard carves out the playing area at
     * rows and files 2 to 9; flags starts as all zeros.
     */
    public BoardState(GameContext gameContext) {
        selectedSquare = 0;
        materialCounts = new int[2];
        host = gameContext;
        cells = new int[144];
        flags = new int[144];
        for (int i = 0; i < 144; i++)
        {
            cells[i] = 8888;
        }

        setupBoard();
        historyMoves = new int[HISTORY_SIZE];
        historyData = new int[HISTORY_SIZE];
    }

    /**
     * Copies cells, both history buffers, moveIndex and phase into new arrays, so play on the copy
     * leaves the original's board untouched; materialCounts restarts at zero, and flags and
     * hasSpecialMove are not copied.
     */
    public BoardState(BoardState original) {
        selectedSquare = 0;
        materialCounts = new int[2];
        host = original.host;
        cells = new int[144];
        for (int k = 0; k < 144; k++)
        {
            cells[k] = original.cells[k];
        }

        historyMoves = new int[HISTORY_SIZE];
        historyData = new int[HISTORY_SIZE];
        for (int i = 0; i < HISTORY_SIZE; i++)
        {
            historyMoves[i] = original.historyMoves[i];
            historyData[i] = original.historyData[i];
        }

        moveIndex = original.moveIndex;
        phase = original.phase;
    }

    /**
     * For each file 2 to 9: rows 4 to 7 become empty, row 2 gets side 0's back-rank piece and row
     * 3 its pawn, and rows 9 and 8 get the same for side 1. The rooks (106) and king (114) carry
     * the +100 flag that castling checks later.
     */
    public final void setupBoard() {
        for (int file = 2; file < 10; file++)
        {
            for (int row = 4; row < 8; row++)
            {
                cells[file + 12 * row] = -1;
            }
            int[] order = {106, 8, 10, 12, 114, 10, 8, 106};

            cells[24 + file] = order[file - 2] + 0;
            cells[108 + file] = order[file - 2] + 1;
            cells[36 + file] = 2;
            cells[96 + file] = 3;
        }
        moveIndex = 0;
        phase = 3;
    }

    public final int materialBalance() {
        // Seen from the side to move, so one position gives opposite signs depending on whose turn
        // it is.
        return materialCounts[currentSide()] - materialCounts[1 - currentSide()];
    }

    public final int currentSide() {
        return moveIndex % 2;
    }

    /**
     * Returns the first matching square in index order, or -1 when the side has no king on the
     * board.
     */
    public final int findKing(final int side) {
        // a king is stored as 14 or, while it still carries the +100 flag, as 114
        int king1 = 14 + side;
        int king2 = 114 + side;
        for (int sq = 0; sq < 144; sq++) {
            if (cells[sq] == king1 || cells[sq] == king2) {
                return sq;
            }
        }
        return -1;
    }

    /**
     * Searches outward from the square: a knight or king of attackingSide one offset away, then a
     * rook or queen along each orthogonal ray and a bishop or queen along each diagonal ray, where
     * the first piece met ends that ray either way. pieceType drops the +100 flag, so unmoved
     * rooks and kings count.
     */
    public final boolean isAttacked(int square, int attackingSide)
    {
        for (int k = 0; k < 8; k++)
        {
            int sq = square + knightOffsets[k];
            if (isOnBoard(sq) && pieceType(sq) == 8 && sideOf(sq) == attackingSide)
            {
                return true;
            }
            sq = square + kingOffsets[k];
            if (isOnBoard(sq) && pieceType(sq) == 14 && sideOf(sq) == attackingSide)
            {
                return true;
            }
        }

        for (int dir = 0; dir < 4; dir++)
        {
            // i counts only empty squares passed, so a ray ends at the board edge, at the first
            // piece, or after seven empty squares.
            for (int sq = square, i = 0; i < 7;)
            {
                sq += orthogonalOffsets[dir];
                if (!isOnBoard(sq))
                {
                    break;
                }
                if (sideOf(sq) == -1)
                {
                    i++;
                    continue;
                }
                int type = pieceType(sq);
                if (sideOf(sq) == attackingSide && (type == 6 || type == 12))
                {
                    return true;
                }
                break;
            }

            for (int sq = square, i = 0; i < 7;)
            {
                sq += diagonalOffsets[dir];
                if (!isOnBoard(sq))
                {
                    break;
                }
                if (sideOf(sq) == -1)
                {
                    i++;
                    continue;
                }
                int type = pieceType(sq);
                if (sideOf(sq) == attackingSide && (type == 10 || type == 12))
                {
                    return true;
                }
                break;
            }
        }

        // A side-1 pawn moves toward lower indices and captures at -11 and -13, so it attacks the
        // square from square + 11 or + 13; for side 0 the signs flip. Example: square 77 is
        // attacked by a side-1 pawn on 88 or 90.
        int direction = attackingSide != 0 ? 1 : -1;
        int sq = square + direction * 11;
        for (int j = 0; j < 2; j++)
        {
            if (isOnBoard(sq) && pieceType(sq) == 2 && sideOf(sq) == attackingSide)
            {
                return true;
            }
            sq = square + direction * 13;
        }

        return false;
    }

    // a move is packed as from + 144 * to + 20736 * kind
    public static final int encodeMove(int from,int to)
    {
        // Same as kind 0. Example: from 30 to 42 gives 30 + 144 * 42 = 6078.
        return from + 144 * to;
    }

    public static final int encodeMove(int from, int to, int kind)
    {
        // 144 * 144 = 20736, so the kind sits above both squares. Example: from 104 to 116 with
        // kind 12 gives 104 + 144 * (116 + 1728) = 265640.
        return from + 144* (to + 144 * kind);
    }

    public static final int moveFrom(int move)
    {
        return move % 144;
    }

    public static final int moveTo(int move)
    {
        // Example: 265640 / 144 = 1844, and 1844 % 144 = 116.
        return move / 144 % 144;
    }

    public static final int moveKind(int move)
    {
        // Example: 265640 / 20736 = 12. Kind 0 is a plain move, 3 en passant, 5 and 7 castling,
        // and 6, 8, 10 or 12 a promotion to that type. Move 0 is a pass; square 0 lies in the
        // border, so no real move encodes to 0.
        return move / 20736;
    }

    public final boolean isOnBoard(int sq)
    {
       return sq >= 0 && sq < 144 && cells[sq] != 8888;
    }

    public final int sideOf(int sq)
    {
       // Java's % keeps the sign, so an empty cell (-1) gives -1, while an off-board square gives
       // 0, the same as side 0; callers that can reach the border test isOnBoard first.
       return !isOnBoard(sq) ? 0 : cells[sq] % 2;
    }

    public final int pieceType(int sq)
    {
       // % 100 strips the unmoved flag and subtracting the side bit leaves the even type: 107
       // gives 7 - 1 = 6, and an empty -1 gives -1 - (-1) = 0.
       return cells[sq] % 100 - cells[sq] % 2;
    }

    public final boolean isFlagged(int sq)
    {
       return cells[sq] > 100;
    }

    /**
     * Plays the move, then classifies the position for the side now to move. phase must still be 1
     * or 3 when this is called, since otherwise generateLegalMoves returns nothing and the result
     * can only be 0 or 2.
     */
    public final void updatePhaseAfterMove(int move)
    {
        makeMove(move);

        if (moveCount(generateLegalMoves()) > 0)
        {
            if (isInCheck(currentSide()))
            {
                phase = 1;
                return;
            } else
            {
                phase = 3;
                return;
            }
        }

        if (isInCheck(currentSide()))
        {
            phase = 0;
            return;
        } else
        {
            phase = 2;
            return;

        }

    }

    public final void recordHistory(int move,int captured,boolean hadFlag)
    {
        // Writes the slot of the current ply; makeMove calls this before incrementing moveIndex,
        // so undoMove, after decrementing, reads the same slot. Stored cell values run from -1 to
        // 115, so adding 8888 lifts every flagged entry above 8000 and leaves unflagged ones below
        // it.
        historyMoves[moveIndex % HISTORY_SIZE] = move;
        if (hadFlag)
        {
            historyData[moveIndex % HISTORY_SIZE] = captured + 8888;
        }//end if
        else{
            historyData[moveIndex % HISTORY_SIZE] = captured;
        }
    }

    public final int historyMoveAt(int index)
    {
        return historyMoves[index % HISTORY_SIZE];
    }

    public final int lastCaptured()
    {
        int captured;
        // Reads the slot of moveIndex itself, so it matches a move only after undoMove has
        // decremented. Example: 8887 (empty target, flagged mover) decodes to -1.
        return (captured = historyData[moveIndex % HISTORY_SIZE]) >= 8000 ? captured - 8888 : captured;
    }

    public final boolean lastHadFlag()
    {
        return historyData[moveIndex % HISTORY_SIZE] > 8000;
    }

    /**
     * Maps either side's code to its even type, or -1 for empty and off-board values; only rook
     * and king codes appear with the +100 flag, as only those are set up with it.
     */
    public final int baseType(int sq, boolean useFlags)
    {
        int cell = cells[sq];
        if (useFlags){
            cell = flags[sq];
        }

        switch(cell)
        {
            default:
                return -1;

            case 6:
            case 7:
            case 106:
            case 107:
                return 6;

            case 10:
            case 11:
                return 10;

            case 8:
            case 9:
                return 8;

            case 12:
            case 13:
                return 12;

            case 14:
            case 15:
            case 114:
            case 115:
                return 14;

            case 2:
            case 3:
                return 2;
        }
    }

    /**
     * Like baseType, but returns a type only when the cell belongs to the given side, and -1 for
     * the other side's pieces.
     */
    public final int pieceTypeFor(int sq, int side, boolean useFlags)
    {
        int cell = cells[sq];
        if (useFlags){
            cell = flags[sq];
        }

        if (cell == 2 + side)
        {
            return 2;
        }
        if (cell == 6 + side)
        {
            return 6;
        }
        if (cell == 8 + side)
        {
            return 8;
        }
        if (cell == 10 + side)
        {
            return 10;
        }
        if (cell == 12 + side)
        {
            return 12;
        }
        if (cell == 14 + side)
        {
            return 14;
        }
        if (cell == 106 + side)
        {
            return 6;
        }
        if (cell == 114 + side)
        {
            return 14;
        } else
        {
            return -1;
        }
    }

    public final void makeMove(int move)
    {
        boolean hadFlag = false;
        // A pass only records a history entry and flips the turn.
        if (move == 0)
        {
            recordHistory(move, -1, false);
            moveIndex++;
            return;
        }
        int from = moveFrom(move);
        int to = moveTo(move);
        int kind = moveKind(move);
        // Moving a flagged rook or king clears its flag, which removes the castling rights tied to
        // it; hadFlag lets undoMove put it back.
        if (cells[from] > 100)
        {
            hadFlag = true;
            cells[from] = cells[from] - 100;
        }
        int captured = cells[to];
        int capturedType;

        // Lowers the opponent's material when the target cell holds an opponent piece. The % 100
        // folds a flagged rook (106 or 107) back to 6 or 7.
        if (captured % 100 == (capturedType = baseType(to , false)) + (1 - currentSide()))
        {
            materialCounts[1 - currentSide()] -= host.pieceValues.value(capturedType);
        }
        cells[to] = cells[from];
        cells[from] = -1;
        // En passant: the target was empty, and the captured pawn sits on the mover's starting row
        // at the target's file. Example: side 0 pawn 77 to 88 removes 88 % 12 + 12 * 6 = 76.
        if (kind == 3)
        {
            int row = from / 12;
            cells[to % 12 + 12 * row] = -1;
            materialCounts[1 - currentSide()] -= host.pieceValues.value(2);
            hasSpecialMove = true;
        } else
        if (kind == 5)
        {
            // Kingside castling: the king has already moved from file 6 to 8, and the rook goes
            // from file 9 to 7 without its flag; from - from % 12 is the first cell of the king's
            // row.
            cells[from - from % 12 + 9] = -1;
            cells[from - from % 12 + 7] = 6 + currentSide();
        } else
        if (kind == 7)
        {
            // Queenside castling: king from file 6 to 4, rook from file 2 to 5.
            cells[from - from % 12 + 2] = -1;
            cells[from - from % 12 + 5] = 6 + currentSide();
        } else
        if (kind != 0)
        {
            // Any other nonzero kind is a promotion whose kind is the new piece type, so adding
            // the side gives its cell code; the mover gains the new piece's value less a pawn's.
            cells[to] = kind + currentSide();
            int newBase = baseType(to, false);
            materialCounts[currentSide()] += host.pieceValues.value( newBase) - host.pieceValues.value(2);
        }
        // Recorded before moveIndex++ so the slot matches the ply undoMove will decrement to.
        recordHistory(move, captured, hadFlag);
        moveIndex++;
    }

    public final void undoMove()
    {
        if (moveIndex == 0)
        {
            return;
        }
        // Decrementing first makes currentSide() the side that made the move again and points the
        // history helpers at its slot.
        moveIndex--;
        int move = historyMoveAt(moveIndex);
        if (move == 0)
        {
            return;
        }
        int from = moveFrom(move);
        int to = moveTo(move);
        int kind = moveKind(move);
        // The piece returns to its origin and the target gets back whatever value it held,
        // including -1 for an empty square.
        cells[from] = cells[to];
        cells[to] = lastCaptured();
        int capturedType;
        if (cells[to] % 100 == (capturedType = baseType(to , false)) + (1 - currentSide()))
        {
            materialCounts[1 - currentSide()] += host.pieceValues.value(capturedType);
        }
        // Re-adding 100 restores the unmoved rook or king, and with it the castling rights.
        if (lastHadFlag())
        {
            cells[from] += 100;
        }
        if (kind == 3)
        {
            int fromRow = from / 12;
            int toFile = to % 12;
            // Restores the opponent's pawn beside the origin, on the origin's row.
            cells[toFile + 12 * fromRow] = 2 + (1 - currentSide());
            materialCounts[1 - currentSide()] += host.pieceValues.value(2);
            hasSpecialMove = false;
        } else if (kind == 5)
        {
            cells[from - from % 12 + 7] = -1;
            // The rook goes back flagged, since castling required it to be unmoved.
            cells[from - from % 12 + 9] = 106 + currentSide();
        } else if (kind == 7)
        {
            cells[from - from % 12 + 5] = -1;
            cells[from - from % 12 + 2] = 106 + currentSide();
        } else
        if (kind != 0)
        {
            // cells[from] holds the promoted piece here, so its type gives the value to take back
            // before the pawn returns.
            int promotedType = baseType(from, false);
            materialCounts[currentSide()] -= host.pieceValues.value( promotedType) - host.pieceValues.value(2);
            cells[from] = 2 + currentSide();
        }
    }

    // element 0 holds the number of moves stored after it
    public static final int[] newMoveList()
    {
        // One slot for the count plus STACK_SIZE moves; pushMove relies on STACK_SIZE bounding one
        // side's moves.
        int[] moves = new int[STACK_SIZE + 1];
        moves[0] = 0;
        return moves;
    }

    public static final int moveCount(int[] moves)
    {
        return moves[0];
    }

    public static final void pushMove(int[] moves,int move)
    {
        moves[0]++;
        moves[moves[0]] = move;
    }

    public static final void removeMoveAt(int[] moves, int index)
    {
        // Moves the last entry into the slot and shrinks the count, so removal is constant time
        // but reorders the list; removing the last slot copies it onto itself.
        moves[index] = moves[moves[0]];
        moves[0]--;
    }

    public static final void addPromotionMoves(int[] moves, int from, int to)
    {
        // Promotion kinds are the target types: queen, knight, rook, bishop.
        int[] pieceTypes = {12, 8, 6, 10};
        for (int i = 0; i < 4; i++)
        {
            pushMove(moves,encodeMove(from, to, pieceTypes[i]));
        }

    }

    public final void addPawnMoves(int[] moves,int side,int from)
    {
        int offset;
        int promotionRow;
        int startRow;
        
        // Side 0 pawns move +12 from row 3 and promote when stepping from row 8; side 1 pawns move
        // -12 from row 8 and promote from row 3. The forward push needs no isOnBoard test because
        // an off-board square gives sideOf 0, never -1; captures do test it, since that 0 would
        // look like a side-0 piece to side 1.
        if (side == 0)
        {
            offset = 12;
            promotionRow = 8;
            startRow = 3;
        } else
        {
            offset = -12;
            promotionRow = 3;
            startRow = 8;
        }

        if (from / 12 == promotionRow)
        {
            if (sideOf(from + offset) == -1)
            {
                addPromotionMoves( moves,from, from + offset);
            }
            if (isOnBoard(from + offset + 1) && sideOf(from + offset + 1) == 1 - side)
            {
                addPromotionMoves(moves,from, from + offset + 1);
            }
            if (isOnBoard(from + offset - 1) && sideOf(from + offset - 1) == 1 - side)
            {
                addPromotionMoves(moves,from, from + offset - 1);
            }
        } else
        {
            if (sideOf(from + offset) == -1)
            {
                int to = from + offset;
                pushMove(moves,encodeMove(from, to));
                // The double step is only tried when the single step was empty, and from row 3 or
                // 8 it lands on row 5 or 6, inside the board.
                if (from / 12 == startRow && sideOf(from + 2 * offset) == -1)
                {
                    pushMove(moves,encodeMove(from, from + 2 * offset));
                }
            }
            if (isOnBoard(from + offset + 1) && sideOf(from + offset + 1) == 1 - side)
            {
                pushMove(moves,encodeMove(from, from + offset + 1));
            }
            if (isOnBoard(from + offset - 1) && sideOf(from + offset - 1) == 1 - side)
            {
                pushMove(moves,encodeMove(from, from + offset - 1));
            }
        }
    }

    public final void addOffsetMoves(int[] moves,int side,int from,int[] offsets)
    {
        // Expects exactly eight offsets; a target is taken when empty or held by the opponent,
        // with the king's own safety left to generateLegalMoves.
        for (int i = 0; i < 8; i++)
        {
            if (isOnBoard(from + offsets[i]) && sideOf(from + offsets[i]) != side)
            {
                pushMove(moves,encodeMove(from, from + offsets[i]));
            }
        }
    }

    public final void addSlideMoves(int[] moves,int side,int from,int step)
    {
        // Seven steps cover any line of the 8x8 area; the ray stops before an own piece and right
        // after capturing an opponent piece.
        for (int to = from, i = 0; i < 7; i++)
        {
            to += step;
            if (isOnBoard(to))
            {
                if (sideOf(to) == side)
                {
                    break;
                }
                pushMove(moves,encodeMove(from, to));
                if (sideOf(to) == 1 - side)
                {
                    break;
                }
            } else
            {
                break;
            }
        }

    }

    public final boolean isInCheck(int player)
    {
        // A side with no king on the board counts as not in check.
        if (findKing(player) == -1)
        {
            return false;
        } else
        {
            return isAttacked(findKing(player), 1 - player);
        }
    }

    public final boolean opponentInCheck()
    {
        // Right after makeMove this is the side that just moved, which is how generateLegalMoves
        // tests legality.
        return isInCheck(1 - currentSide());
    }

    public final int[] generateLegalMoves()
    {
        // Each pseudo-legal move is played, the mover's king tested, and the move undone; makeMove
        // and undoMove adjust the cells and materialCounts symmetrically, so the position is
        // unchanged afterward.
        int[] moves = generatePseudoMoves();
        for (int i = 1; i <= moves[0]; i++)
        {
            makeMove(moves[i]);
            boolean inCheck = opponentInCheck();
            undoMove();
            if (inCheck)
            {
                removeMoveAt(moves,i);
                // removeMoveAt put the last move into slot i, so slot i is examined again.
                i--;
                continue;

            }
        }

        return moves;
    }

    public final int[] generatePseudoMoves()
    {
        int[] moves = newMoveList();
        if (phase != 3 && phase != 1)
        {
            return moves;
        }
        int side = currentSide();
        for (int from = 0; from < 144; from++)
        {
            if (!isOnBoard(from) || sideOf(from) != currentSide())
            {
                continue;
            }
            switch (pieceType(from))
            {
                case 2:
                addPawnMoves(moves,side, from);
                break;

                case 6:
                for (int j = 0; j < 4; j++)
                {
                    addSlideMoves(moves,side, from, orthogonalOffsets[j]);
                }

                break;

                case 12:
                for (int k = 0; k < 4; k++)
                {
                    addSlideMoves(moves,side, from, orthogonalOffsets[k]);
                    addSlideMoves(moves,side, from, diagonalOffsets[k]);
                }

                break;

                case 10:
                for (int l = 0; l < 4; l++)
                {
                    addSlideMoves(moves,side, from, diagonalOffsets[l]);
                }

                break;

                case 8:
                addOffsetMoves(moves,side, from, knightOffsets);
                break;

                case 14:
                addOffsetMoves(moves,side, from, kingOffsets);
                break;

            }
        }

        // Castling: rows 2 and 9 are the back ranks, and a flag on file 6 means the king has not
        // moved. Queenside needs the flagged rook on file 2, files 3 to 5 empty and files 4 to 6
        // unattacked; kingside needs the flagged rook on file 9, files 7 and 8 empty and files 6
        // to 8 unattacked.
        int backRankStart = side != 0 ? 108 : 24;
        if (isFlagged(backRankStart + 6))
        {
            if (isFlagged(backRankStart + 2) && sideOf(backRankStart + 3) == -1 && sideOf(backRankStart + 4) == -1 && sideOf(backRankStart + 5) == -1 && !isAttacked(backRankStart + 4, 1 - side) && !isAttacked(backRankStart + 5, 1 - side) && !isAttacked(backRankStart + 6, 1 - side))
            {
                pushMove(moves,encodeMove(backRankStart + 6, backRankStart + 4, 7));
            }
            if (isFlagged(backRankStart + 9) && sideOf(backRankStart + 7) == -1 && sideOf(backRankStart + 8) == -1 && !isAttacked(backRankStart + 6, 1 - side) && !isAttacked(backRankStart + 7, 1 - side) && !isAttacked(backRankStart + 8, 1 - side))
            {
                pushMove(moves,encodeMove(backRankStart + 6, backRankStart + 8, 5));
            }
        }
        // En passant: the previous ply must be an opponent pawn moving two rows, so lastFrom -
        // lastTo equals twice this side's pawn step. Example: a side-1 pawn from 100 to 76 lets a
        // side-0 pawn on 77 capture to 88 with kind 3. After a pass the last move decodes to
        // square 0, whose pieceType is 88, so nothing is added.
        if (moveIndex != 0)
        {
            int direction = side != 0 ? -12 : 12;
            int lastMove = historyMoveAt(moveIndex - 1);
            int lastTo = moveTo(lastMove);
            int lastFrom = moveFrom(lastMove);
            if (pieceType(lastTo) == 2 && lastFrom - lastTo == 2 * direction)
            {
                if (isOnBoard(lastTo + 1) && sideOf(lastTo + 1) == side && pieceType(lastTo + 1) == 2 && sideOf(lastTo + direction) == -1)
                {
                    pushMove(moves,encodeMove(lastTo + 1, lastTo + direction, 3));
                }
                if (isOnBoard(lastTo - 1) && sideOf(lastTo - 1) == side && pieceType(lastTo - 1) == 2 && sideOf(lastTo + direction) == -1)
                {
                    pushMove(moves,encodeMove(lastTo - 1, lastTo + direction, 3));
                }
            }
        }
        return moves;
    }


}
