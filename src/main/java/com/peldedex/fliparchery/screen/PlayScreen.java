/*
 * Runs one archery round: a bow fires an arrow at a board, and each frame moves the arrow, tests
 * it against the board, the screen edges and the ground, scores hits by belt, and spends arrows
 * from the hand container until none remain. The constructor, update, draw and getDataBundle all
 * share the same component fields. getDataBundle writes the keys the constructor reads back, and
 * the play side chooses mirrored x positions throughout. Pausing gates the simulation through
 * isGamePaused, and resume runs a countdown before play restarts. Game over scales in a message
 * and then sets allCompleted.
 */
package com.peldedex.fliparchery.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.MotionEvent;

import com.peldedex.fliparchery.GL2GameSurfaceRenderer;
import com.peldedex.fliparchery.component.play.Arrow;
import com.peldedex.fliparchery.component.play.ArrowInHandContainer;
import com.peldedex.fliparchery.component.play.ArrowTrailDot;
import com.peldedex.fliparchery.component.play.BackgroundStatic;
import com.peldedex.fliparchery.component.play.Board;
import com.peldedex.fliparchery.component.play.Bow;
import com.peldedex.fliparchery.component.play.GameOverMessage;
import com.peldedex.fliparchery.component.screen.NormalButton;
import com.peldedex.fliparchery.data.DataSource;
import com.peldedex.fliparchery.data.TextureSource;
import com.peldedex.fliparchery.utils.DecoratedCharacterView;
import com.peldedex.fliparchery.utils.DecoratedNumberView;
import com.peldedex.fliparchery.utils.DecoratedNumberViewAnimator;
import com.peldedex.fliparchery.utils.DecoratedNumberViewCounter;
import com.peldedex.fliparchery.utils.Tween;

import java.util.ArrayList;

public class PlayScreen extends Screen {
    private static final String TAG = "PlayScreen";
    public static final float GRAVITY = 1;
    private static final int ARROW_AT_HAND_COUNT = 10;
    private static final float BOW_Y = 340;      //bow position y


    /**
     * Reset again when the resume countdown ends, so the time spent paused is not counted as one
     * huge frame interval.
     */
    private long lastUpdateTime;     //the time when update method is called last time

    public int score;               //current score

    private boolean isGameOver;              //if the player is failed and the game is over
    /**
     * Becomes true only after the game-over message animation finishes; retry clears it.
     */
    public boolean allCompleted;
    /**
     * While true, update skips the whole simulation block but still polls the pause button and the
     * resume countdown.
     */
    public boolean isGamePaused;
    /**
     * True while the countdown started by resume is running; update clears it and unpauses once
     * the counter completes.
     */
    public boolean playingResumeCounter;

    private BackgroundStatic bg;

    private Bow bow;
    private Arrow arrow;
    private Board board;
    private ArrowInHandContainer arrowInHandContainer;

    private DecoratedNumberView scoreView;
    private DecoratedNumberViewAnimator scoreViewAnimator;
    private DecoratedNumberView resumeCounterView;
    private DecoratedNumberViewCounter resumeCounter;
    private DecoratedCharacterView scorePlusView;
    private NormalButton pauseButton;
    private GameOverMessage gameOverMessage;

    /**
     * One trail list per shot: a new list is added on each release, and when a shot ends the
     * oldest list is dropped only if more than one exists. For example, a second shot makes two
     * lists, and its hit drops the first, so at most the previous and current trails are shown.
     */
    private ArrayList<ArrayList<ArrowTrailDot>> dotsListList;

    /**
     * Non-null only while the board slides to a new spot; when it finishes, the next arrow is
     * handed to the bow.
     */
    private Tween boardTween;

    /**
     * The scale tween and the alpha tween run one after the other: scale first, then the fade,
     * which ends by destroying scorePlusView.
     */
    private Tween scorePlusViewScaleTween;
    private Tween scorePlusViewAlphaTween;

    private Tween gameOverMessageTween;

    private GL2GameSurfaceRenderer renderer;

    /**
     * Two paths: rebuild the state from a bundle saved by getDataBundle, or lay out a fresh game
     * for the current play side. A restored game always starts paused.
     */
    public PlayScreen(GL2GameSurfaceRenderer _renderer, boolean isPlayback, boolean useRightHandedUI, boolean onlyLoadData, Bundle dataBundleToLoad) {
        renderer = _renderer;

        score = 0;
        lastUpdateTime = System.currentTimeMillis();
        isGameOver = false;
        allCompleted = false;
        dotsListList = new ArrayList<ArrayList<ArrowTrailDot>>();
        isGamePaused = false;
        playingResumeCounter = false;
        bg=new BackgroundStatic(renderer);

        // Restore path: each component is rebuilt from its own nested bundle.
        if(dataBundleToLoad != null) {
            score = dataBundleToLoad.getInt("score");
            if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
                bow = new Bow(renderer, new PointF(150, BOW_Y), dataBundleToLoad.getBundle("bow"));
            }else {
                bow = new Bow(renderer, new PointF(810, BOW_Y), dataBundleToLoad.getBundle("bow"));
            }
            arrow = new Arrow(renderer, dataBundleToLoad.getBundle("arrow"));
            board = new Board(renderer, dataBundleToLoad.getBundle("board"));
            // Trail lists are read from index 0 upward until the first missing key, so the indexes
            // must be contiguous, as getDataBundle writes them; the inner dot keys follow the same
            // rule.
            for (int i=0; dataBundleToLoad.getBundle("dotList" + i) != null; i++) {
                Bundle dotListBundle = dataBundleToLoad.getBundle("dotList" + i);
                ArrayList<ArrowTrailDot> dotList = new ArrayList<ArrowTrailDot>();
                dotsListList.add(dotList);
                for (int j=0; dotListBundle.getBundle("dot"+j) != null; j++) {
                    dotList.add(new ArrowTrailDot(renderer, dotListBundle.getBundle("dot" + j)));
                }
            }
            // Optional pieces exist in the bundle only if they were non-null when it was saved, so
            // each one is left null when its key is absent.
            if(dataBundleToLoad.getBundle("boardTween") != null) {
                boardTween = new Tween(dataBundleToLoad.getBundle("boardTween"));
            }
            if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
                // The score is right-aligned at x 880 for left-to-right play and left-aligned at x
                // 80 otherwise; both positions sit 15 from the top.
                scoreView = new DecoratedNumberView(renderer, 880, 15, dataBundleToLoad.getBundle("scoreView"), renderer.textureSource.playScoreNumIDs, 64, 64, 33, 40, DecoratedNumberView.ALIGN_RIGHT, DecoratedNumberView.ALIGN_TOP);
            }else {
                scoreView = new DecoratedNumberView(renderer, 80, 15, dataBundleToLoad.getBundle("scoreView"), renderer.textureSource.playScoreNumIDs, 64, 64, 33, 40, DecoratedNumberView.ALIGN_LEFT, DecoratedNumberView.ALIGN_TOP);
            }
            scoreViewAnimator = new DecoratedNumberViewAnimator(scoreView, dataBundleToLoad.getBundle("scoreViewAnimator"));
            if (dataBundleToLoad.getBundle("scorePlusView") != null) {
                scorePlusView = new DecoratedCharacterView(renderer, dataBundleToLoad.getBundle("scorePlusView"), renderer.textureSource.playScorePlusNumIDs,32, 64, 28, 35, DecoratedCharacterView.ALIGN_CENTER, DecoratedCharacterView.ALIGN_BOTTOM);
            }
            if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
                arrowInHandContainer = new ArrowInHandContainer(renderer, 20, 20, ArrowInHandContainer.ALIGN_LEFT, dataBundleToLoad.getBundle("arrowInHandContainer"));
            }else {
                arrowInHandContainer = new ArrowInHandContainer(renderer, 940, 20, ArrowInHandContainer.ALIGN_RIGHT, dataBundleToLoad.getBundle("arrowInHandContainer"));
            }
            if (dataBundleToLoad.getBundle("scorePlusViewScaleTween") != null) {
                scorePlusViewScaleTween = new Tween(dataBundleToLoad.getBundle("scorePlusViewScaleTween"));
            }
            if (dataBundleToLoad.getBundle("scorePlusViewAlphaTween") != null) {
                scorePlusViewAlphaTween = new Tween(dataBundleToLoad.getBundle("scorePlusViewAlphaTween"));
            }
            if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
                pauseButton = new NormalButton(renderer, 1, new PointF(885, 16), renderer.textureSource.playScreenOtherIDS[TextureSource.PAUSED_BUTTON]);
            }else {
                pauseButton = new NormalButton(renderer, 1, new PointF(16, 16), renderer.textureSource.playScreenOtherIDS[TextureSource.PAUSED_BUTTON]);
            }
            // Mirroring maps each restored x to GAME_SCREEN_WIDTH minus x. Only the arrow, the
            // board, the trail dots, the board tween's x endpoints and the score-plus label are
            // moved here; the bow and the arrow are also flipped.
            if(useRightHandedUI) {
                bow.flip();
                arrow.flip();
                arrow.prePosition.x = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - arrow.prePosition.x;
                arrow.position.x = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - arrow.position.x;
                board.position.x = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - board.position.x;
                for(int i=0; i<dotsListList.size(); i++) {
                    ArrayList<ArrowTrailDot> dots = dotsListList.get(i);
                    for(int j=0; j<dots.size(); j++) {
                        ArrowTrailDot dot = dots.get(j);
                        dot.x = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - dot.x;
                    }
                }
                if(boardTween != null) {
                    // Index 0 of the tween arrays is x and index 1 is y, so only index 0 is
                    // mirrored.
                    boardTween.starts[0] = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - boardTween.starts[0];
                    boardTween.ends[0] = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - boardTween.ends[0];
                }
                if(scorePlusView != null) {
                    scorePlusView.x = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - scorePlusView.x;
                }
            }
            // Places the arrow against the restored bow so it is drawn in place even before the
            // first unpaused frame.
            arrow.update(bow.getThreadCenterOnWorld(), bow.angleRadian);
            isGamePaused = true;
            // Without onlyLoadData, the three-count countdown starts now; otherwise the game stays
            // paused until resume is called.
            if(!onlyLoadData) {
                resume();
            }
            // Returning here skips setting enabled; the restored screen accepts touches only after
            // the resume countdown completes.
            return;
        }

        if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
            bow = new Bow(renderer, new PointF(150, BOW_Y));
            // The board's y centres it vertically: (screen height minus the theme's board height)
            // / 2.
            board = new Board(renderer, new PointF(580, (GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT - renderer.dataSource.selectedThemeStructure.rightBoardStructure.height) / 2));
            // A fresh game starts with 9 arrows in hand, besides the one on the bow.
            arrowInHandContainer = new ArrowInHandContainer(renderer, 20, 20, ArrowInHandContainer.ALIGN_LEFT, 9);
            scoreView = new DecoratedNumberView(renderer, 880, 15, 0, renderer.textureSource.playScoreNumIDs, 64, 64, 33, 40, DecoratedNumberView.ALIGN_RIGHT, DecoratedNumberView.ALIGN_TOP);
            pauseButton = new NormalButton(renderer, 1, new PointF(885, 16), renderer.textureSource.playScreenOtherIDS[TextureSource.PAUSED_BUTTON]);
        }else {
            bow = new Bow(renderer, new PointF(810, BOW_Y));
            board = new Board(renderer, new PointF(380, (GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT - renderer.dataSource.selectedThemeStructure.rightBoardStructure.height) / 2));
            arrowInHandContainer = new ArrowInHandContainer(renderer, 940, 20, ArrowInHandContainer.ALIGN_RIGHT, 9);
            scoreView = new DecoratedNumberView(renderer, 80, 15, 0, renderer.textureSource.playScoreNumIDs, 64, 64, 33, 40, DecoratedNumberView.ALIGN_LEFT, DecoratedNumberView.ALIGN_TOP);
            pauseButton = new NormalButton(renderer, 1, new PointF(16, 16), renderer.textureSource.playScreenOtherIDS[TextureSource.PAUSED_BUTTON]);
        }
        arrow = new Arrow(renderer);
        scoreViewAnimator = new DecoratedNumberViewAnimator(scoreView, 0);
        enabled = true;
    }

    /**
     * Stops the simulation and touch handling; the countdown started by resume is what undoes
     * both.
     */
    public void pause() {
        isGamePaused = true;
        enabled = false;
    }

    /**
     * Does not unpause at once: it builds a countdown from 3 centred at (480, 270), and update
     * unpauses when the counter completes.
     */
    public void resume() {
        playingResumeCounter = true;
        resumeCounterView = new DecoratedNumberView(renderer, 480, 270, 3, renderer.textureSource.playScoreStartNumIDs, 256, 256, 200, 200, DecoratedNumberView.ALIGN_CENTER, DecoratedNumberView.ALIGN_CENTER);
        resumeCounter = new DecoratedNumberViewCounter(resumeCounterView, 3);
    }

    /**
     * Keys match those the constructor reads. The bow, arrow, board, score view, score animator
     * and arrow container are always stored, and the tweens and the label only when non-null.
     * Positions are stored as they stand on the current side.
     */
    public Bundle getDataBundle() {
        Bundle dataBundle = new Bundle();

        dataBundle.putInt("score", score);

        dataBundle.putBundle("bow", bow.getDataBundle());
        dataBundle.putBundle("arrow", arrow.getDataBundle());
        dataBundle.putBundle("board", board.getDataBundle());
        // Each trail becomes a nested bundle under "dotList"+i holding its dots under "dot"+j,
        // with both indexes contiguous from 0.
        for(int i=0; i<dotsListList.size(); i++) {
            Bundle listBundle = new Bundle();
            dataBundle.putBundle("dotList"+i, listBundle);
            ArrayList<ArrowTrailDot> dots = dotsListList.get(i);
            for(int j=0; j<dots.size(); j++) {
                ArrowTrailDot dot = dots.get(j);
                listBundle.putBundle("dot"+j, dot.getDataBundle());
            }
        }

        if(boardTween != null)dataBundle.putBundle("boardTween", boardTween.getDataBundle());

        dataBundle.putBundle("scoreView", scoreView.getDataBundle());
        dataBundle.putBundle("scoreViewAnimator", scoreViewAnimator.getDataBundle());

        if (scorePlusView != null)dataBundle.putBundle("scorePlusView", scorePlusView.getDataBundle());
        dataBundle.putBundle("arrowInHandContainer", arrowInHandContainer.getDataBundle());

        if (scorePlusViewScaleTween!= null)dataBundle.putBundle("scorePlusViewScaleTween", scorePlusViewScaleTween.getDataBundle());
        if (scorePlusViewAlphaTween!= null) dataBundle.putBundle("scorePlusViewAlphaTween", scorePlusViewAlphaTween.getDataBundle());
        return dataBundle;
    }

    /**
     * Starts a new round on the same screen: the score, bow, board, arrow container and score view
     * are rebuilt, the arrow is reset, and the trails, tweens, label and game-over state are
     * cleared. The pause button is kept.
     */
    public void retry() {
        score = 0;
        bow.reset();
        if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
            bow = new Bow(renderer, new PointF(150, BOW_Y));
            board = new Board(renderer, new PointF(580, (GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT - renderer.dataSource.selectedThemeStructure.rightBoardStructure.height) / 2));
            arrowInHandContainer = new ArrowInHandContainer(renderer, 20, 20, ArrowInHandContainer.ALIGN_LEFT, 9);
            scoreView = new DecoratedNumberView(renderer, 880, 15, 0, renderer.textureSource.playScoreNumIDs, 64, 64, 33, 40, DecoratedNumberView.ALIGN_RIGHT, DecoratedNumberView.ALIGN_TOP);
        }else {
            bow = new Bow(renderer, new PointF(810, BOW_Y));
            board = new Board(renderer, new PointF(380, (GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT - renderer.dataSource.selectedThemeStructure.rightBoardStructure.height) / 2));
            arrowInHandContainer = new ArrowInHandContainer(renderer, 940, 20, ArrowInHandContainer.ALIGN_RIGHT, 9);
            scoreView = new DecoratedNumberView(renderer, 80, 15, 0, renderer.textureSource.playScoreNumIDs, 64, 64, 33, 40, DecoratedNumberView.ALIGN_LEFT, DecoratedNumberView.ALIGN_TOP);
        }
        arrow.reset();
        scoreViewAnimator = new DecoratedNumberViewAnimator(scoreView, 0);
        // Empties each trail list and then removes it, until no lists remain.
        while (dotsListList.size() > 0) {
            while (dotsListList.get(0).size()>0) {
                dotsListList.get(0).remove(0);
            }
            dotsListList.remove(0);
        }
        boardTween = null;
        scorePlusViewScaleTween = null;
        scorePlusViewAlphaTween = null;
        // The label is destroyed before its reference is dropped.
        if (scorePlusView != null)scorePlusView.destroy();
        scorePlusView = null;
        isGameOver = false;
        allCompleted = false;
        gameOverMessage = null;
        gameOverMessageTween = null;
        isGamePaused = false;
        enabled = true;
    }

    /**
     * One frame. The elapsed milliseconds since the previous unpaused frame drive every tween, and
     * the checks run in order: shot release, flight outcome, trail dot, board move, ground reload,
     * then the animations.
     */
    public void update() {
        if(!isGamePaused) {
            int timeInterval = (int) (System.currentTimeMillis() - lastUpdateTime);
            lastUpdateTime = System.currentTimeMillis();
            // On release the bow is disabled for the flight, the arrow takes the bow's force and
            // angle, and a new trail list is opened for this shot.
            if(bow.isReleased) {
                bow.enabled = false;
                renderer.soundManager.playSound(renderer.soundManager.arrowShootSoundID, false, 1);
                arrow.shoot(bow.force, bow.angleRadian);
                bow.reset();
                dotsListList.add(new ArrayList<ArrowTrailDot>());
            }
            arrow.update(bow.getThreadCenterOnWorld(), bow.angleRadian);
            // In flight, the arrow is checked here for board crossing, leaving the screen, or
            // hitting the ground.
            if (!isGameOver && arrow.status == Arrow.STATUS_ON_AIR) {
                //Board hit checking
                if (renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
                    // The board counts as crossed when its x lies strictly between the previous
                    // and current arrow x. The y at the board extends the previous position along
                    // the previous angle; for example, previous (500, 200) with a tan of 0.5 and
                    // the board at 580 gives 200 + 0.5 * 80 = 240.
                    if (arrow.position.x > board.position.x && arrow.prePosition.x < board.position.x) {
                        checkBoardHitAndUpdateScore(arrow.prePosition.y + (float)Math.tan(arrow.preAngle) * (board.position.x - arrow.prePosition.x));
                    }
                }else {
                    // On the other side the arrow flies leftward, so the crossing test is reversed
                    // while the y formula stays the same.
                    if(arrow.position.x < board.position.x && arrow.prePosition.x > board.position.x) {
                        checkBoardHitAndUpdateScore(arrow.prePosition.y + (float)Math.tan(arrow.preAngle) * (board.position.x - arrow.prePosition.x));
                    }
                }
                //left screen and right screen checking
                if(arrow.position.x < -100 || arrow.position.x > 1060) {
                    // An arrow that leaves past x -100 or 1060 costs one arrow from the hand and
                    // goes back on the bow; with none left, the game ends.
                    if (arrowInHandContainer.getItemLength() > 0) {
                        arrowInHandContainer.removeItem();
                        arrow.status = Arrow.STATUS_ON_BOW;
                        bow.enabled = true;
                    }else {
                        doGameOver();
                    }
                    // Keeping at least one list preserves the current shot's trail on screen.
                    if (dotsListList.size() > 1)dotsListList.remove(0);
                }else {
                    //bottom boundary checking
                    if (arrow.position.y > 470) {
                        // The arrow is clamped to where its path meets ground level 470; for
                        // example, previous (700, 450) with a tan of 0.5 gives x = 700 + 20 / 0.5
                        // = 740.
                        arrow.position.x = arrow.prePosition.x + (470 - arrow.prePosition.y) / (float) Math.tan(arrow.preAngle);
                        arrow.position.y = 470;
                        arrow.status = Arrow.STATUS_ON_GROUND;

                        //drop the oldest trail
                        if (dotsListList.size() > 1)dotsListList.remove(0);
                    }
                }
            }

            // This runs after the outcome checks, so a hit or a landing this frame changes the
            // status and adds no dot.
            if (arrow.status == Arrow.STATUS_ON_AIR) {
                //add a trail dot at the arrow position
                ArrayList<ArrowTrailDot> lastDots = dotsListList.get(dotsListList.size() - 1);
                // The flag is true for a trail's first dot and after any dot whose isLarge is
                // false, and false after a large one.
                boolean isFirstDot = lastDots.size() > 0 ? !lastDots.get(lastDots.size() - 1).isLarge : true;
                lastDots.add(new ArrowTrailDot(renderer, arrow.position.x, arrow.position.y, isFirstDot));
            }
            //move the board to a new random position
            if (!isGameOver && boardTween == null && arrow.status == Arrow.STATUS_FADED_OUT_ON_BOARD) {
                float targetX = 0, targetY = 0;
                float beginX = 780;
                float endX = 160;
                // Score bands choose the x range: up to 200 gives 480–580, 201–500 gives 580–680,
                // 501–1000 gives 680–780, and above 1000 gives 780–910. A score of 300, for
                // example, lands between 580 and 680.
                if (score <= 200) {
                    beginX = 480;
                    endX = 580;
                }else if (score > 200 && score <= 500) {
                    beginX = 580;
                    endX = 680;
                }else if (score > 500 && score <= 1000) {
                    beginX = 680;
                    endX = 780;
                }else if (score > 1000) {
                    beginX = 780;
                    endX = 910;
                }
                if(renderer.dataSource.getPlaySide() == DataSource.PLAY_SIDE_LEFT_TO_RIGHT) {
                    targetX = (float)(beginX + Math.random() * (endX - beginX));
                }else {
                    // On the mirrored side both bounds become GAME_SCREEN_WIDTH minus the bound,
                    // so the range stays the same distance from the bow.
                    beginX = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - beginX;
                    endX = GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - endX;
                    targetX = (float)(beginX + Math.random() * (endX - beginX));
                }
                // y is picked uniformly in [50, 350).
                targetY = (float)(Math.random() * 300 + 50);
                // The arrow is only checked for here; it is spent when the board tween finishes.
                if (arrowInHandContainer.getItemLength() > 0) {
                    boardTween = new Tween(new float[] { board.position.x, board.position.y }, new float[] { targetX, targetY }, 500, Tween.TYPE_EASE_OUT);
                } else {
                    doGameOver();
                }
            }
            // Fading out on the ground spends one arrow and readies the next shot, or ends the game
            // when none remain.
            if (!isGameOver && arrow.status == Arrow.STATUS_FADED_OUT_ON_GROUND) {
                if (arrowInHandContainer.getItemLength() > 0) {
                    arrowInHandContainer.removeItem();
                    arrow.status = Arrow.STATUS_ON_BOW;
                    // The arrow is reset and then positioned on the bow in the same frame, so it
                    // is never drawn at its faded-out spot.
                    arrow.reset();
                    arrow.update(bow.getThreadCenterOnWorld(), bow.angleRadian);
                    bow.enabled = true;
                } else {
                    doGameOver();
                }
            }
            // The board follows the tween each frame. When the tween finishes, the arrow checked
            // for before the move is spent and the bow is re-armed.
            if(boardTween != null) {
                boardTween.update(timeInterval);
                board.position.x = boardTween.positions[0];
                board.position.y = boardTween.positions[1];
                if (boardTween.isMotionFinished) {
                    boardTween = null;
                    //new arrow
                    arrowInHandContainer.removeItem();
                    arrow.reset();
                    arrow.update(bow.getThreadCenterOnWorld(), bow.angleRadian);
                    bow.enabled = true;
                }
            }
            scoreViewAnimator.update();
            arrowInHandContainer.update();
            // The label grows from 0 to 1 over 700 ms with an elastic ease, then fades from 1 to 0
            // over 500 ms, and is then destroyed.
            if (scorePlusViewScaleTween != null) {
                scorePlusViewScaleTween.update(timeInterval);
                scorePlusView.setScale(scorePlusViewScaleTween.positions[0]);
                if (scorePlusViewScaleTween.isMotionFinished) {
                    scorePlusViewScaleTween = null;
                    scorePlusViewAlphaTween = new Tween(new float[]{ 1 }, new float[]{ 0 }, 500, Tween.TYPE_EASE_OUT);
                }
            }
            if (scorePlusViewAlphaTween != null) {
                scorePlusViewAlphaTween.update(timeInterval);
                scorePlusView.alpha = scorePlusViewAlphaTween.positions[0];
                if (scorePlusViewAlphaTween.isMotionFinished) {
                    scorePlusViewAlphaTween = null;
                    scorePlusView.destroy();
                    scorePlusView = null;
                }
            }
            // Once the game-over message has scaled in, the screen disables itself and reports
            // completion through allCompleted.
            if (gameOverMessageTween != null) {
                gameOverMessageTween.update(timeInterval);
                gameOverMessage.scale = gameOverMessageTween.positions[0];
                if (gameOverMessageTween.isMotionFinished) {
                    gameOverMessageTween = null;
                    enabled = false;
                    allCompleted = true;
                }
            }
        }
        // This sits outside the paused block, so the button is polled every frame;
        // pauseButton.update is called after pausing.
        if (pauseButton.getIsTouched()){
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1);
            pause();
            pauseButton.update();
        }
        // The countdown runs while the game is paused. On completion the frame clock is reset
        // before unpausing, so the next timeInterval is near zero rather than the whole pause.
        if(playingResumeCounter) {
            resumeCounter.update();
            if(resumeCounter.isComplete) {
                playingResumeCounter = false;
                resumeCounter = null;
                resumeCounterView = null;
                lastUpdateTime = System.currentTimeMillis();
                isGamePaused = false;
                enabled = true;
            }
        }
    }

    /**
     * A hit needs the y to lie strictly between the board's top and bottom, so exact edges miss
     * and the arrow keeps flying. On a hit the arrow snaps to the board, scores its belt number
     * times 10 (belt 3 gives "+30"), gains one extra arrow for 50 points, and shows a popping
     * label at the hit point.
     */
    private void checkBoardHitAndUpdateScore(float hitPointY) {
        float topY = board.position.y;
        float bottomY = board.position.y + board.structure.height;
        if ( hitPointY > topY && hitPointY < bottomY) {
            renderer.soundManager.playSound(renderer.soundManager.targetHitSoundID, false, 1);
            arrow.status = Arrow.STATUS_ON_BOARD;
            arrow.position.x = board.position.x;
            arrow.position.y = hitPointY;
            int beltNo = board.getTheBeltNo(hitPointY - board.position.y);
            int plusScore = beltNo * 10;
            if (plusScore == 50)arrowInHandContainer.addItems(1);
            String plusScoreString = "+" + plusScore;
            score += plusScore;
            scorePlusView = new DecoratedCharacterView(renderer, arrow.position.x, arrow.position.y, plusScoreString, renderer.textureSource.playScorePlusNumIDs, 32, 64, 28, 35, DecoratedCharacterView.ALIGN_CENTER, DecoratedCharacterView.ALIGN_BOTTOM);
            scorePlusViewScaleTween = new Tween(new float[] { 0 }, new float[] { 1 }, 700, Tween.TYPE_ELASTIC_EASE_OUT);
            //animate score number
            scoreViewAnimator.setValue(score);
            // Dropping the oldest trail (when more than one exists) keeps only this shot's trail.
            if (dotsListList.size() > 1)dotsListList.remove(0);
        }
    }

    /**
     * Sets isGameOver so the outcome checks in update are skipped from now on, and turns off
     * touches. The simulation keeps running, because isGamePaused is untouched, so the 500 ms
     * elastic scale-in of the message centred at (480, 270) still plays.
     */
    private void doGameOver() {
        enabled = false;
        isGameOver = true;
        renderer.soundManager.playSound(renderer.soundManager.gameOverSoundID, false, 1);
        gameOverMessage = new GameOverMessage(renderer, 480, 270);
        gameOverMessageTween = new Tween(new float[] {0}, new float[] {1}, 500, Tween.TYPE_ELASTIC_EASE_OUT);
    }

    /**
     * Draws back to front, so later calls overlap earlier ones: scene, trails, score widgets, then
     * the game-over message and the countdown on top. Texture unit 0 and an alpha of 1 are set
     * first for every sprite.
     */
    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1.0f);
        bg.draw(renderer);
        board.draw(renderer);
        bow.draw(renderer);
        arrow.draw(renderer);
        for (int i=0; i<dotsListList.size(); i++) {
            for (int j=0; j<dotsListList.get(i).size(); j++) {
                dotsListList.get(i).get(j).draw(renderer);
            }
        }
        if(scorePlusView != null)scorePlusView.draw(renderer);
        scoreView.draw(renderer);
        arrowInHandContainer.draw(renderer);
        pauseButton.draw(renderer);
        if(gameOverMessage != null) gameOverMessage.draw(renderer);
        if(resumeCounterView != null) resumeCounterView.draw(renderer);
    }

    @Override
    public void destroy() {

    }

    /**
     * Touches count only while enabled. Each event is scaled to game coordinates, and the bow
     * receives every action before the pause button tests the same point.
     */
    public void onTouchEvent(MotionEvent ev) {
        if (enabled) {
            PointF point = renderer.getScaledTouchLocation(ev.getX(), ev.getY());
            bow.onTouchEvent(ev.getAction(), point);
            pauseButton.onTouchEvent(point);
            if (!pauseButton.getIsTouched())
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:

                    case MotionEvent.ACTION_CANCEL:

                        break;
                }
        }
    }
}
